/*
 * Pairs a boolean with an IBinder as an immutable Parcelable, writing them as parcel fields 1 and
 * 2.
 */
package app.image;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import creator.ParcelCreator;

import ads.AdsDatabase;

/**
 * A parcelable class that holds a boolean and an {@link IBinder}.
 */
public final class BinderFlagParcel extends parcel.BaseParcelable {
    public static final Parcelable.Creator<BinderFlagParcel> CREATOR = new ParcelCreator(5);

    public final boolean enabled;

    public final IBinder binder;

    public BinderFlagParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The int returned by beginObjectHeader goes back to finishObjectHeader after both fields,
        // so any new field must be written between the two calls.
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        AdsDatabase.writeIBinder(parcel, 2, binder);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
