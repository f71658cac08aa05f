/*
 * The request passed to SignInClient.beginSignIn, bundling an OptionalFlag, a SignInRequest, a
 * tag, a forceRefresh flag, an int mode, and challenge and token sub-requests. The constructor
 * fills absent sub-requests with disabled defaults, so challengeSettings and tokenRequest are
 * never null after construction. equals compares all seven fields, and writeToParcel emits them as
 * fields 1 to 7, nesting the four sub-objects through writeParcelable.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

public final class CredentialRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<CredentialRequest> CREATOR = new creator.ParcelCreator(9);

    public final OptionalFlag flagOption;

    public final SignInRequest signInOption;

    public final String tag;

    public final boolean forceRefresh;

    public final int mode;



    public final ChallengeRequest challengeSettings;

    public final TokenRequest tokenRequest;

    /**
     * Creates a new instance of {@link CredentialRequest}.
     * A null challengeRequest or tokenRequest is replaced by a disabled default.
     */


    public CredentialRequest(OptionalFlag flagOption,
                             SignInRequest signInOption,
                             String tag,
                             boolean forceRefresh,
                             int mode,
                             ChallengeRequest challengeRequest,
                             TokenRequest tokenRequest) {
        l0_2.j(flagOption);
        this.flagOption = flagOption;
        l0_2.j(signInOption);
        this.signInOption = signInOption;
        this.tag = tag;
        this.forceRefresh = forceRefresh;
        this.mode = mode;
        // The default ChallengeRequest passes requiresProof false, so its constructor skips its
        // checks; it compares equal to any other ChallengeRequest built from null, null and false.
        this.challengeSettings = challengeRequest == null ? new ChallengeRequest((byte[])null, (String)null, false) : challengeRequest;
        // Likewise a TokenRequest with tokenRequested false accepts a null serverClientId.
        this.tokenRequest = tokenRequest == null ? new TokenRequest(false, (String)null) : tokenRequest;
    }



    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CredentialRequest)) {
            return false;
        } else {
            CredentialRequest other = (CredentialRequest)obj;
            return l0_2.n(this.flagOption, other.flagOption) && l0_2.n(this.signInOption, other.signInOption) && l0_2.n(this.challengeSettings, other.challengeSettings) && l0_2.n(this.tokenRequest, other.tokenRequest) && l0_2.n(this.tag, other.tag) && this.forceRefresh == other.forceRefresh && this.mode == other.mode;
        }
    }

    @Override
    public final int hashCode() {
        // mode is left out of the hash though equals compares it with ==, so requests that differ
        // only in mode share a hash but stay unequal.
        return Arrays.hashCode(new Object[]{this.flagOption, this.signInOption, this.challengeSettings, this.tokenRequest, this.tag, this.forceRefresh });
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeParcelable(parcel, 1, this.flagOption, flags, false);
        AdsDatabase.writeParcelable(parcel, 2, this.signInOption, flags, false);
        AdsDatabase.writeString(parcel, 3, this.tag, false);
        // Primitive fields get an explicit field header before the raw writeInt, and booleans are
        // stored as 1 or 0.
        AdsDatabase.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(this.forceRefresh ? 1 : 0);
        AdsDatabase.writeFieldHeader(parcel, 5, 4);
        parcel.writeInt(this.mode);
        AdsDatabase.writeParcelable(parcel, 6, this.challengeSettings, flags, false);
        AdsDatabase.writeParcelable(parcel, 7, this.tokenRequest, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }


}
