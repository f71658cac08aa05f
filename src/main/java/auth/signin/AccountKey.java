package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

/**
 * Holds an account identifier and an associated token.
 */
public final class AccountKey extends parcel.BaseParcelable {
    public static final Parcelable.Creator<AccountKey> CREATOR = new creator.ParcelCreator(22);

    /**
     * The trimmed account identifier.
     */
    public final String accountIdentifier;

    public final String token;

    /**
     * Creates an instance of an {@link AccountKey}.
     * @param usernameGiven Trimmed before it is stored; must not be null or empty.
     * @param password Stored as the token.
     */

    public AccountKey(String usernameGiven, String password) {

        // Checking null must come before trim(), which would throw NullPointerException on a null
        // name.
        l0_2.k(usernameGiven, "Account identifier cannot be null");
        String ref= usernameGiven;
        accountIdentifier = ref.trim();
        // Trimming happens before this check, so a name of only spaces such as "   " is rejected
        // as empty.
        l0_2.g(accountIdentifier, "Account identifier cannot be empty");
        // Only the identifier is trimmed; the token is stored as given.
        l0_2.f(password);
        token = password;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof AccountKey)) {
            return false;
        }
        AccountKey other = (AccountKey) obj;
        return l0_2.n(accountIdentifier, other.accountIdentifier) && l0_2.n(this.token, other.token);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.accountIdentifier, this.token});
    }


    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeString(parcel, 1, this.accountIdentifier, false);
        AdsDatabase.writeString(parcel, 2, this.token, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }



}
