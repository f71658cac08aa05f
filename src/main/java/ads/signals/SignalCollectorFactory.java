/*
 * Builds a new SignalCollector each time zzb() is called. It pulls one value from each of its
 * twelve injected providers and passes them to the constructor together with an executor obtained
 * statically. The providers are read one after another on the calling thread, in the order the
 * fields are declared.
 */
package ads.signals;

import android.content.Context;

import com.google.android.gms.internal.ads.zzavc;
import com.google.android.gms.internal.ads.zzbds;
import com.google.android.gms.internal.ads.zzbdt;
import com.google.android.gms.internal.ads.zzchk;
import com.google.android.gms.internal.ads.zzchq;
import com.google.android.gms.internal.ads.zzcid;
import com.google.android.gms.internal.ads.zzdsr;
import com.google.android.gms.internal.ads.zzffs;
import com.google.android.gms.internal.ads.zzfgn;
import com.google.android.gms.internal.ads.zzfin;
import com.google.android.gms.internal.ads.zzflr;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgg;
import com.google.android.gms.internal.ads.zzhgp;
import adinfo.AdIdInfo;

import java.util.concurrent.ScheduledExecutorService;

public final class SignalCollectorFactory implements zzhfx {
    public final zzhgp chkProvider;
    /**
     * contextProvider, adIdProvider and bdsProvider keep concrete types, so their values come out
     * through zza() or zzb() without a cast. The other nine are held as zzhgp and cast at each
     * read.
     */
    public final zzchq contextProvider;
    public final zzhgp avcProvider;
    public final zzhgp fgnProvider;
    public final zzhgp executorProvider;
    public final zzhgp dsrProvider;
    public final zzhgp flrProvider;
    public final zzcid adIdProvider;
    public final zzbdt bdsProvider;
    public final zzhgp ffsProvider;
    public final zzhgp writerProvider;
    public final zzhgp registryProvider;

    /**
     * chkProvider arrives as zzhfx and the rest as zzhgg, yet all of them are stored in zzhgp
     * fields. For this to compile, those types must be assignable to zzhgp.
     */
    public SignalCollectorFactory(zzhfx chkProvider, zzchq contextProvider, zzhgg avcProvider,
                                  zzhgg fgnProvider, zzhgg executorProvider, zzhgg dsrProvider,
                                  zzhgg flrProvider, zzcid adIdProvider, zzbdt bdsProvider,
                                  zzhgg ffsProvider, zzhgg writerProvider, zzhgg registryProvider) {
        this.chkProvider = chkProvider;
        this.contextProvider = contextProvider;
        this.avcProvider = avcProvider;
        this.fgnProvider = fgnProvider;
        this.executorProvider = executorProvider;
        this.dsrProvider = dsrProvider;
        this.flrProvider = flrProvider;
        this.adIdProvider = adIdProvider;
        this.bdsProvider = bdsProvider;
        this.ffsProvider = ffsProvider;
        this.writerProvider = writerProvider;
        this.registryProvider = registryProvider;
    }

    @Override
    public final Object zzb() {
        // Each cast must match what the provider actually yields, or zzb() fails with
        // ClassCastException partway through the reads. Whether repeated calls share objects
        // depends on the providers themselves.
        zzchk chkObj = (zzchk) this.chkProvider.zzb();
        Context context = (Context) this.contextProvider.zza();
        zzavc avcObj = (zzavc) this.avcProvider.zzb();
        zzfgn fgnObj = (zzfgn) this.fgnProvider.zzb();
        // The zzges executor is fetched from the static zzfin.zzc() on every call, not from a
        // field. executorProvider supplies only the ScheduledExecutorService read next.
        zzges executorObj = zzfin.zzc();

        ScheduledExecutorService executorService = (ScheduledExecutorService) this.executorProvider.zzb();
        zzdsr dsrObj = (zzdsr) this.dsrProvider.zzb();
        zzflr flrObj = (zzflr) this.flrProvider.zzb();
        AdIdInfo adIdInfo = this.adIdProvider.zza();
        zzbds bdsObj = this.bdsProvider.zzb();
        zzffs ffsObj = (zzffs) this.ffsProvider.zzb();
        SignalWriter writer = (SignalWriter) this.writerProvider.zzb();
        SignalRegistry registry = (SignalRegistry) this.registryProvider.zzb();

        // The values go in the order they were read, with the zzges executor placed just before
        // the ScheduledExecutorService. Reordering the reads above does not change this call, but
        // reordering the arguments does.
        return new SignalCollector(chkObj, context, avcObj, fgnObj, executorObj, executorService,
                dsrObj, flrObj, adIdInfo, bdsObj, ffsObj, writer, registry);
    }
}
