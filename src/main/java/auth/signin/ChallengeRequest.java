/*
 * Describes a challenge: a byte array, a key handle string and a requiresProof flag, with
 * content-based equality and serialization as parcel fields 1 to 3. CredentialRequest keeps one
 * and builds a disabled default with both values null when none is given.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

public final class ChallengeRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<ChallengeRequest> CREATOR = new creator.ParcelCreator(15);

    public final boolean requiresProof;

    public final byte[] challenge;

    public final String keyHandle;


    /**
     * Creates a new instance of {@link ChallengeRequest}.
     * @param requiresProof When this is true, challenge and keyHandle must be non-null.
     */
    public ChallengeRequest(byte[] challenge, String keyHandle, boolean requiresProof) {
        // The checks run only when requiresProof is true, which lets the all-null disabled default
        // be built.
        if (requiresProof) {
            l0_2.j(challenge);
            l0_2.j(keyHandle);
        }
        this.requiresProof = requiresProof;
        this.challenge = challenge;
        this.keyHandle = keyHandle;
    }



    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ChallengeRequest)) {
            return false;
        } else {
            ChallengeRequest other = (ChallengeRequest) obj;
            // Arrays.equals compares the challenge bytes by content, and two null arrays count as
            // equal; the key handles then match when both are null or equal as strings.
            if (this.requiresProof == other.requiresProof && Arrays.equals(this.challenge, other.challenge)) {
                if (this.keyHandle == other.keyHandle || this.keyHandle != null && this.keyHandle.equals(other.keyHandle)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Worked example for the disabled default: Arrays.hashCode of {false, null} is
        // 31*(31+1237)+0 = 39308, and the null challenge hashes to 0, giving 31*39308 = 1218548.
        int result = Arrays.hashCode(new Object[]{this.requiresProof, this.keyHandle});
        return 31 * result + Arrays.hashCode(this.challenge);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.requiresProof ? 1 : 0);
        AdsDatabase.writeByteArray(parcel, 2, this.challenge, false);
        AdsDatabase.writeString(parcel, 3, this.keyHandle, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }



}
