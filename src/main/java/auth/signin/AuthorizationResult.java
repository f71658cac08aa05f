/*
 * Immutable result of an authorization: an access token, an ID token, an account id, a list of
 * scope strings, a GoogleSignInAccount and a PendingIntent. All six fields take part in equals and
 * hashCode, and writeToParcel stores them as fields 1 to 6 in the order strings, scope list,
 * account, intent, which differs from the constructor's parameter order.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.l0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdsDatabase;

public final class AuthorizationResult extends parcel.BaseParcelable {
    public static final Parcelable.Creator<AuthorizationResult> CREATOR = new creator.ParcelCreator(8);

    public final String accessToken;

    public final String idToken;

    public final String accountId;

    public final GoogleSignInAccount account;

    /** Must not be null. */
    public final List<String> scopes;

    public final PendingIntent pendingIntent;

    /**
     * scopes is a raw ArrayList stored by reference without copying, so changes the caller later
     * makes to that list show through this object and alter its hash.
     */
    public AuthorizationResult(
            String accessToken,
            String idToken,
            String accountId,
            ArrayList scopes,
            GoogleSignInAccount googleSignInAccount,
            PendingIntent pendingIntent) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.accountId = accountId;
        l0_2.j(scopes);
        List<String> list = scopes;
        this.scopes = list;
        this.pendingIntent = pendingIntent;
        this.account = googleSignInAccount;
    }



    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof AuthorizationResult)) {
            return false;
        }
        AuthorizationResult other = (AuthorizationResult) object;
        return l0_2.n(accountId, other.accountId) &&
                l0_2.n(idToken, other.idToken) &&
                l0_2.n(accessToken, other.accessToken) &&
                l0_2.n(scopes, other.scopes) &&
                l0_2.n(pendingIntent, other.pendingIntent) &&
                l0_2.n(account, other.account);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{accessToken, idToken, accountId, scopes, pendingIntent, account});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids follow this write order, not the field declarations: account is 5 and
        // pendingIntent is 6, so a reader of the parcel must use these ids.
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeString(parcel, 1, accessToken, false);
        AdsDatabase.writeString(parcel, 2, idToken, false);
        AdsDatabase.writeString(parcel, 3, accountId, false);
        AdsDatabase.writeStringList(parcel, 4, scopes);
        AdsDatabase.writeParcelable(parcel, 5, account, flags, false);
        AdsDatabase.writeParcelable(parcel, 6, pendingIntent, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }

}
