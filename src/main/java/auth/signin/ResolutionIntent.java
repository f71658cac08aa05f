/*
 * Holds one PendingIntent with no check on construction, so it may be null, and compares and
 * hashes by that intent alone.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

/**
 * Wraps a {@link PendingIntent} that may be null.
 */
public final class ResolutionIntent extends parcel.BaseParcelable {
    public static final Parcelable.Creator<ResolutionIntent> CREATOR = new creator.ParcelCreator(18);

    public final PendingIntent pendingIntent;

    public ResolutionIntent(PendingIntent intent) {
        pendingIntent = intent;
    }


    public final boolean equals(Object obj) {
        if (!(obj instanceof ResolutionIntent)) {
            return false;
        }

        ResolutionIntent other = (ResolutionIntent) obj;
        return l0_2.n(pendingIntent, other.pendingIntent);
    }

    public final int hashCode() {
        // With a null intent the hash is Arrays.hashCode of {null}, which is 31.
        return Arrays.hashCode(new Object[]{pendingIntent});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        // The intent, possibly null, goes to field 1 through writeParcelable with the caller's
        // flags.
        AdsDatabase.writeParcelable(parcel, 1, pendingIntent, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
