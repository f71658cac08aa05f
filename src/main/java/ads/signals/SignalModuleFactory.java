/*
 * Chooses by mode what to build from a single provider field. Mode 0 yields a SignalFunction from
 * a zzdxr module's signal source and the zzfin.zzc() executor. Any other mode yields a
 * WebContextHelper over the Context taken from a zzchq.
 */
package ads.signals;

import android.content.Context;

import com.google.android.gms.internal.ads.zzchq;
import com.google.android.gms.internal.ads.zzdxq;
import com.google.android.gms.internal.ads.zzdxr;
import com.google.android.gms.internal.ads.zzfin;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzhfx;
import app.network.WebContextHelper;

public final class SignalModuleFactory implements zzhfx {
    public final int mode;
    public final zzhfx provider;

    public SignalModuleFactory(zzhfx provider, int option) {
        this.mode = option;
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        switch (this.mode) {
            case 0:
                zzges executor = zzfin.zzc();
                // The provider field is cast itself rather than called, so it must be a zzdxr for
                // mode 0 and a zzchq otherwise. SignalGenerator reads this same field to build its
                // own SignalFunction.
                zzdxr moduleProvider = (zzdxr) this.provider;
                zzdxq signalSource = moduleProvider.zzb();
                return new SignalFunction(executor, signalSource);
            default:
                zzchq contextQuery = (zzchq) this.provider;
                Context ctx = (Context) contextQuery.zza();
                return new WebContextHelper(ctx);
        }
    }
}
