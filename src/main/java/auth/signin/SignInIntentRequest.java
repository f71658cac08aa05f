/*
 * Parameters for getting a sign-in intent: server client id, account name, scope, hosted domain, a
 * forceAccountPicker flag and a request code. All six go to the parcel as fields 1 to 6, but scope
 * takes no part in equals or hashCode, so two requests that differ only in scope compare equal.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

public final class SignInIntentRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<SignInIntentRequest> CREATOR = new creator.ParcelCreator(12);

    /** Must not be null. */
    public final String serverClientId;

    public final String accountName;

    public final String scope;

    public final String hostedDomain;

    public final boolean forceAccountPicker;

    public final int requestCode;


    public SignInIntentRequest(String serverClientId, String accountName, String scope, String hostedDomain, boolean forceAccountPicker, int requestCode) {
        // Only serverClientId is passed to l0_2.j; every other argument is stored as given, nulls
        // included.
        l0_2.j(serverClientId);
        this.serverClientId = serverClientId;
        this.accountName = accountName;
        this.scope = scope;
        this.hostedDomain = hostedDomain;
        this.forceAccountPicker = forceAccountPicker;
        this.requestCode = requestCode;
    }



    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SignInIntentRequest)) {
            return false;
        } else {
            SignInIntentRequest other = (SignInIntentRequest) obj;
            // forceAccountPicker is boxed to Boolean for l0_2.n, while requestCode is compared
            // directly with ==.
            return l0_2.n(this.serverClientId, other.serverClientId) &&
                    l0_2.n(this.hostedDomain, other.hostedDomain) &&
                    l0_2.n(this.accountName, other.accountName) &&
                    l0_2.n(this.forceAccountPicker, other.forceAccountPicker) &&
                    this.requestCode == other.requestCode;
        }

    }

    @Override
    public final int hashCode() {
        // The hash covers exactly the five fields that equals compares, in a different order.
        return Arrays.hashCode(new Object[]{this.serverClientId, this.accountName, this.hostedDomain, this.forceAccountPicker, this.requestCode});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeString(parcel, 1, this.serverClientId, false);
        AdsDatabase.writeString(parcel, 2, this.accountName, false);
        AdsDatabase.writeString(parcel, 3, this.scope, false);
        AdsDatabase.writeString(parcel, 4, this.hostedDomain, false);
        AdsDatabase.writeFieldHeader(parcel, 5, 4);
        parcel.writeInt(this.forceAccountPicker ? 1 : 0);
        AdsDatabase.writeFieldHeader(parcel, 6, 4);
        parcel.writeInt(this.requestCode);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }


}
