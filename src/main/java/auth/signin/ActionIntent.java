/*
 * Holds one PendingIntent, passed through l0_2.j at construction, with equality and hashing based
 * on that intent alone and serialization as parcel field 1 between the AdsDatabase object header
 * calls.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import java.util.Arrays;

import ads.AdsDatabase;

/**
 * Wraps a non-null {@link PendingIntent}.
 */
public final class ActionIntent extends parcel.BaseParcelable {
    public static final Parcelable.Creator<ActionIntent> CREATOR = new creator.ParcelCreator(20);

    public final PendingIntent pendingIntent;

    public ActionIntent(PendingIntent intent) {
        l0_2.j(intent);
        pendingIntent = intent;
    }



    public final boolean equals(Object obj) {
        if (!(obj instanceof ActionIntent)) {
            return false;
        }

        ActionIntent other = (ActionIntent) obj;
        return l0_2.n(pendingIntent, other.pendingIntent);
    }

    public final int hashCode() {
        // Wrapping the single intent in an array keeps the hash scheme of the multi-field classes:
        // Arrays.hashCode of one element gives 31 plus the intent's own hash.
        return Arrays.hashCode(new Object[]{this.pendingIntent});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeParcelable(parcel, 1, this.pendingIntent, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
