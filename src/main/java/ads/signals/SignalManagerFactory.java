/*
 * Builds either a SignalRegistry (mode 0) or a SignalWriter (any other mode) from an injected
 * context provider and a second provider. For mode 0 the second provider must be a zzcid that
 * supplies AdIdInfo. Otherwise it must yield a zzdsr, and a zzfin.zzc() executor is added.
 */
package ads.signals;

import android.content.Context;

import com.google.android.gms.internal.ads.zzchq;
import com.google.android.gms.internal.ads.zzcid;
import com.google.android.gms.internal.ads.zzckz;
import com.google.android.gms.internal.ads.zzdsr;
import com.google.android.gms.internal.ads.zzeri;
import com.google.android.gms.internal.ads.zzfin;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgg;
import com.google.android.gms.internal.ads.zzhgp;
import adinfo.AdIdInfo;

import java.util.List;

public final class SignalManagerFactory implements zzhfx {
    public final int mode;
    public final zzchq context;
    public final zzhgp provider;

    public SignalManagerFactory(zzchq context, zzhgg provider, int option) {
        this.mode = option;
        this.context = context;
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        switch (this.mode) {
            case 0:
                Context ctx = (Context) this.context.zza();
                // zzckz.zza() runs before the zzeri.zzc() list is read, and nothing from it is
                // kept.
                zzckz.zza();
                // The value is cast to a raw List, so its element type is not checked here.
                List sigList = (List) zzeri.zzc();

                // The field is typed zzhgp but is cast to the concrete zzcid here. Building mode 0
                // with any other provider type fails with ClassCastException at this line.
                zzcid adIdProvider = (zzcid) this.provider;
                AdIdInfo adInfo = adIdProvider.zza();

                return new SignalRegistry(ctx, sigList, adInfo);
            default:
                Context ctx2 = (Context) this.context.zza();
                zzdsr dsrObj = (zzdsr) this.provider.zzb();
                zzges executor = zzfin.zzc();
                return new SignalWriter(ctx2, dsrObj, executor);
        }
    }
}
