/*
 * Builds the signal-generation future each time zzb() is called. It fetches a token object, wraps
 * a signal source in a SignalFunction, starts a GENERATE_SIGNALS stage keyed by the request's
 * zzc() value, and applies a time limit in seconds read from a config flag. A SignalCallback is
 * registered on the zzcaj.zza executor before the future is returned, so callers get a future that
 * already has it attached.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzbce;
import com.google.android.gms.internal.ads.zzbcn;
import com.google.android.gms.internal.ads.zzcaj;
import com.google.android.gms.internal.ads.zzcvq;
import com.google.android.gms.internal.ads.zzcvr;
import com.google.android.gms.internal.ads.zzdfa;
import com.google.android.gms.internal.ads.zzdxq;
import com.google.android.gms.internal.ads.zzdxr;
import com.google.android.gms.internal.ads.zzfin;
import com.google.android.gms.internal.ads.zzfix;
import com.google.android.gms.internal.ads.zzfjh;
import com.google.android.gms.internal.ads.zzfjj;
import com.google.android.gms.internal.ads.zzfjl;
import com.google.android.gms.internal.ads.zzfjr;
import com.google.android.gms.internal.ads.zzgei;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgg;
import com.google.android.gms.internal.ads.zzhgp;
import adcallbacks.SignalCallback;
import adconfig.AdsConfigHolder;

import java.util.concurrent.TimeUnit;

public final class SignalGenerator implements zzhfx {
    public final zzhgp tokenProvider;
    public final SignalModuleFactory moduleFactory;
    public final zzcvr requestProvider;
    public final zzhgp dfaProvider;

    public SignalGenerator(zzhgg tokenProvider, SignalModuleFactory moduleFactory,
                           zzcvr requestProvider, zzhgg dfaProvider) {
        this.tokenProvider = tokenProvider;
        this.moduleFactory = moduleFactory;
        this.requestProvider = requestProvider;
        this.dfaProvider = dfaProvider;
    }

    @Override
    public final Object zzb() {
        // The value is cast to zzfjr and held as zzfjj, so the provider must yield a zzfjr.
        zzfjj tokenObj = (zzfjr) this.tokenProvider.zzb();
        zzges executorObj = zzfin.zzc();

        // The module factory's provider field is read directly and cast to zzdxr, instead of
        // calling moduleFactory.zzb(). That field must therefore hold a zzdxr, which matches what
        // SignalModuleFactory mode 0 expects.
        zzdxr moduleProvider = (zzdxr) this.moduleFactory.provider;
        zzdxq signalSource = moduleProvider.zzb();
        SignalFunction function = new SignalFunction(executorObj, signalSource);

        zzcvq requestObj = this.requestProvider.zzb();

        zzdfa dfaObj = (zzdfa) this.dfaProvider.zzb();

        zzfjh zzf = tokenObj.zzb(zzfjl.GENERATE_SIGNALS, requestObj.zzc());
        zzfjh fjh = zzf.zzf(function);

        zzbce zzbceVal = zzbcn.zzfx;
        AdsConfigHolder adConf = AdsConfigHolder.instance;
        // The flag value is looked up each time through the shared AdsConfigHolder instance, so a
        // changed flag affects only futures built afterwards.
        Object timeout = adConf.flags.zza(zzbceVal);

        // The flag must hold an Integer, or the cast fails. For example, a flag value of 30 limits
        // the stage to 30 seconds.
        int timeoutSeconds = ((Integer) timeout).intValue();
        TimeUnit seconds = TimeUnit.SECONDS;
        zzfix future = fjh.zzi(timeoutSeconds, seconds).zza();

        // The callback is built with the dfa object and mode 6, and zzgei.zzr attaches it to the
        // same future that is returned.
        SignalCallback callback = new SignalCallback(dfaObj, 6);
        zzgei.zzr(future, callback, zzcaj.zza);

        return future;
    }
}
