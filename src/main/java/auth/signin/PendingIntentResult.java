/*
 * Holds one PendingIntent, passed through l0_2.j at construction, and writes it as parcel field 1
 * inside the AdsDatabase object header. It declares no equals or hashCode of its own, unlike
 * ActionIntent, which holds the same data.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.l0_2;

import ads.AdsDatabase;

/**
 * Wraps a non-null {@link PendingIntent}.
 */
public final class PendingIntentResult extends parcel.BaseParcelable {
    public static final Parcelable.Creator<PendingIntentResult> CREATOR = new creator.ParcelCreator(10);

    public final PendingIntent pendingIntent;

    public PendingIntentResult(PendingIntent intent) {
        l0_2.j(intent);
        pendingIntent = intent;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeParcelable(parcel, 1, this.pendingIntent, flags, false);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
