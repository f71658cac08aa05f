/*
 * Options for beginSignIn: whether an ID token is wanted and for which server client id, a nonce,
 * account filtering, a hosted domain, a list of accounts and a verified phone number request. The
 * constructor checks the two exclusive flags and the client-id rule, then normalizes the account
 * list into a sorted private copy. equals and hashCode cover all seven fields, and writeToParcel
 * stores them as fields 1 to 7.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import ads.AdsDatabase;

/**
 * Contains the requested authentication methods used when invoking {@link SignInClient#beginSignIn(CredentialRequest)}.
 */
public final class SignInRequest extends parcel.BaseParcelable {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new creator.ParcelCreator(13);

    /** When true, {@link #serverClientId} must be provided. */
    public final boolean idTokenRequested;

    public final String serverClientId;

    public final String nonce;

    /** Must not be true together with {@link #requestVerifiedPhoneNumber}. */
    public final boolean filterByAuthorizedAccounts;

    /**
     * A sorted copy of the given account list, or null if none or an empty one was given.
     */
    public final ArrayList accountList;

    public final String hostedDomain;

    /** Must not be true together with {@link #filterByAuthorizedAccounts}. */
    public final boolean requestVerifiedPhoneNumber;

    public SignInRequest(boolean idTokenRequested, String serverClientId, String nonce, boolean filterByAuthorizedAccounts, String hostedDomain, ArrayList accountList, boolean requestVerifiedPhoneNumber) {

        // The condition handed to l0_2.a is false only when both flags are true; any other
        // combination passes it as true, for example filterByAuthorizedAccounts true with
        // requestVerifiedPhoneNumber false.
        l0_2.a(
                "filterByAuthorizedAccounts and requestVerifiedPhoneNumber must not both be true; the Verified Phone Number feature only works in sign-ups.",
                !filterByAuthorizedAccounts || !requestVerifiedPhoneNumber);
        this.idTokenRequested = idTokenRequested;
        // serverClientId goes to l0_2.k only when an ID token is requested; otherwise it may be
        // null.
        if (idTokenRequested) {
            l0_2.k(serverClientId, "serverClientId must be provided if Google ID tokens are requested");
        }
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        ArrayList list = null;
        // Null and empty lists both end up as null, so they compare, hash and serialize alike. A
        // non-empty list is copied and sorted, so the caller's later edits do not reach this
        // object and input order does not matter: {"b", "a"} is stored as {"a", "b"}.
        // Collections.sort needs mutually comparable elements and throws ClassCastException
        // otherwise.
        if (accountList != null && !accountList.isEmpty()) {
            list = new ArrayList(accountList);
            Collections.sort(list);
        }
        this.accountList = list;
        this.hostedDomain = hostedDomain;
        this.requestVerifiedPhoneNumber = requestVerifiedPhoneNumber;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof SignInRequest) {
            SignInRequest other = (SignInRequest) o;

            if (this.idTokenRequested == other.idTokenRequested &&
                    l0_2.n(this.serverClientId, other.serverClientId) &&
                    l0_2.n(this.nonce, other.nonce) &&
                    this.filterByAuthorizedAccounts == other.filterByAuthorizedAccounts &&
                    l0_2.n(this.hostedDomain, other.hostedDomain) &&
                    l0_2.n(this.accountList, other.accountList) &&
                    this.requestVerifiedPhoneNumber == other.requestVerifiedPhoneNumber) {

                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.idTokenRequested, this.serverClientId, this.nonce, this.filterByAuthorizedAccounts, this.hostedDomain, this.accountList, this.requestVerifiedPhoneNumber });
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.idTokenRequested ? 1 : 0);
        AdsDatabase.writeString(parcel, 2, this.serverClientId, false);
        AdsDatabase.writeString(parcel, 3, this.nonce, false);
        AdsDatabase.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(this.filterByAuthorizedAccounts ? 1 : 0);
        AdsDatabase.writeString(parcel, 5, this.hostedDomain, false);
        AdsDatabase.writeStringList(parcel, 6, this.accountList);
        AdsDatabase.writeFieldHeader(parcel, 7, 4);
        parcel.writeInt(this.requestVerifiedPhoneNumber ? 1 : 0);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }



}
