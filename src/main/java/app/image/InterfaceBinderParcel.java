/*
 * Carries a flag, a callback interface and a plain IBinder across a Parcel. The callback arrives
 * as a raw binder, is wrapped into a RemoteCallback on construction, and is turned back into its
 * binder when written, so parcel fields 1 to 3 hold the flag, the callback binder and the other
 * binder.
 */
package app.image;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import creator.ParcelCreator;

import remote.RemoteCallback;
import remote.RemoteCallbackStub;

import ads.AdsDatabase;

/**
 * A parcelable class that holds a boolean, a remote interface and an {@link IBinder}.
 */
public final class InterfaceBinderParcel extends parcel.BaseParcelable {
    public static final Parcelable.Creator<InterfaceBinderParcel> CREATOR = new ParcelCreator(6);

    public final boolean flag;

    /** An {@link IInterface} backed by a {@link IBinder}. */
    public final RemoteCallback callback;

    public final IBinder binder;

    public InterfaceBinderParcel(boolean flag,
                                 IBinder callback,
                                 IBinder binder) {
        this.flag = flag;
        // A null binder stays null rather than being passed to asInterface, and writeToParcel
        // mirrors this by writing a null binder for field 2.
        this.callback = callback != null ? RemoteCallbackStub.asInterface(callback) : null;
        this.binder = binder;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int begin = AdsDatabase.beginObjectHeader(20293, parcel);
        AdsDatabase.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        IInterface iInterface = this.callback;
        AdsDatabase.writeIBinder(parcel, 2, iInterface == null ? null : iInterface.asBinder());
        AdsDatabase.writeIBinder(parcel, 3, binder);
        AdsDatabase.finishObjectHeader(begin, parcel);
    }
}
