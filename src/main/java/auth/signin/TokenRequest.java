/*
 * Says whether a token is requested and for which server client id, with value equality and
 * serialization as parcel fields 1 and 2. CredentialRequest builds a default with false and null
 * when given none.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

public final class TokenRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<TokenRequest> CREATOR = new creator.ParcelCreator(14);

    public final boolean tokenRequested;

    public final String serverClientId;

    /**
     * @param serverClientId Must be non-null when tokenRequested is true.
     */
    public TokenRequest(boolean tokenRequested, String serverClientId)

    {
        // The client id goes to l0_2.j only when a token is requested, so false with a null id is
        // accepted.
        if (tokenRequested) {
            l0_2.j(serverClientId);
        }
        this.tokenRequested = tokenRequested;
        this.serverClientId = serverClientId;
    }



    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenRequest)) {
            return false;
        }
        TokenRequest other = (TokenRequest) obj;
        return this.tokenRequested == other.tokenRequested &&
                l0_2.n(this.serverClientId, other.serverClientId);
    }

    @Override
    public final int hashCode() {
        // Example: false with a null id hashes to 31*(31+1237)+0 = 39308.
        return Arrays.hashCode(new Object[]{this.tokenRequested, this.serverClientId});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.tokenRequested ? 1 : 0);
        AdsDatabase.writeString(parcel, 2, this.serverClientId, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }



}
