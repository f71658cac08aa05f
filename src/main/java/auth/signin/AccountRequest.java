/*
 * Bundles an AccountKey with a token string and an int of flags as the request taken by
 * CredentialSaver.savePassword, with value equality and serialization as parcel fields 1 to 3.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

public final class AccountRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new creator.ParcelCreator(19);

    /** Must not be null. */
    public final AccountKey account;

    public final String token;

    public final int flags;

    public AccountRequest(AccountKey androidUserName, String token, int flags) {
        l0_2.j(androidUserName);
        this.account = androidUserName;
        this.token = token;
        this.flags = flags;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof AccountRequest)) {
            return false;
        } else {
            AccountRequest other = (AccountRequest) obj;
            return l0_2.n(this.account, other.account) && l0_2.n(this.token, other.token) && this.flags == other.flags;
        }
    }


    /**
     * flags is left out of the hash while equals compares it with ==, so requests differing only
     * in flags share a hash but stay unequal.
     */
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.account, this.token});
    }


    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        // Here flags is the writeToParcel parameter, passed down to the nested AccountKey; the
        // field of the same name is written below as this.flags.
        AdsDatabase.writeParcelable(parcel, 1, this.account, flags, false);
        AdsDatabase.writeString(parcel, 2, this.token, false);
        AdsDatabase.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.flags);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }

}
