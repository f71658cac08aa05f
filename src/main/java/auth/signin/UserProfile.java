/*
 * Immutable user profile: id, display, given and family names, photo URI, email, locale, ID token
 * and an ExtraInfo. Only userId is passed to l0_2.f in the constructor; the rest are stored as
 * given. All nine fields take part in equals and hashCode, and writeToParcel emits them as fields
 * 1 to 9 in declaration order.
 */
package auth.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import profile.ExtraInfo;

import java.util.Arrays;

import ads.AdsDatabase;

public final class UserProfile extends parcel.BaseParcelable {
    public static final Parcelable.Creator<UserProfile> CREATOR = new creator.ParcelCreator(21);

    public final String userId;
    public final String displayName;
    public final String givenName;
    public final String familyName;
    public final Uri photoUri;
    public final String email;
    public final String locale;
    public final String idToken;
    public final ExtraInfo extraInfo;

    /**
     * @param userId Must not be empty.
     */
    public UserProfile(
            String userId,
            String displayName,
            String givenName,
            String familyName,
            Uri photoUri,
            String email,
            String locale,
            String idToken,
            ExtraInfo extraInfo) {
        l0_2.f(userId);
        this.userId = userId;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUri = photoUri;
        this.email = email;
        this.locale = locale;
        this.idToken = idToken;
        this.extraInfo = extraInfo;
    }





    public final boolean equals(Object obj) {
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile other = (UserProfile) obj;
        // Every field is compared through l0_2.n in declaration order, and the first mismatch ends
        // the chain.
        if (l0_2.n(this.userId, other.userId) && l0_2
                .n(this.displayName, other.displayName) && l0_2
                .n(this.givenName, other.givenName) && l0_2
                .n(this.familyName, other.familyName) && l0_2
                .n(this.photoUri, other.photoUri) && l0_2
                .n(this.email, other.email) && l0_2
                .n(this.locale, other.locale) && l0_2
                .n(this.idToken, other.idToken) && l0_2
                .n(this.extraInfo, other.extraInfo)) {
            return true;
        }

        return false;
    }

    public final int hashCode() {
        // The hash array lists the same nine fields that equals compares; adding a field means
        // updating equals, hashCode and writeToParcel together.
        return Arrays.hashCode(new Object[]{this.userId, this.displayName, this.givenName, this.familyName, this.photoUri, this.email, this.locale, this.idToken, this.extraInfo });
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position must reach finishObjectHeader after the last field, so new fields
        // belong between these calls.
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeString(parcel, 1, this.userId, false);
        AdsDatabase.writeString(parcel, 2, this.displayName, false);
        AdsDatabase.writeString(parcel, 3, this.givenName, false);
        AdsDatabase.writeString(parcel, 4, this.familyName, false);
        // The photo Uri and, at field 9, the ExtraInfo are nested with writeParcelable and the
        // caller's flags, while the seven strings use writeString.
        AdsDatabase.writeParcelable(parcel, 5, this.photoUri, flags, false);
        AdsDatabase.writeString(parcel, 6, this.email, false);
        AdsDatabase.writeString(parcel, 7, this.locale, false);
        AdsDatabase.writeString(parcel, 8, this.idToken, false);
        AdsDatabase.writeParcelable(parcel, 9, this.extraInfo, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
