/*
 * Asynchronous step that asks the zzdxq source for a ResultFuture for a zzbvx request. It chains a
 * mode-2 SignalTransform onto that future through zzgei.zzn on the stored executor and returns the
 * chained future.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzbvx;
import com.google.android.gms.internal.ads.zzdxq;
import com.google.android.gms.internal.ads.zzgdp;
import com.google.android.gms.internal.ads.zzgei;
import com.google.android.gms.internal.ads.zzges;

import futures.ResultFuture;

import java.util.concurrent.Executor;

public final class SignalFunction implements zzgdp {
    public final Executor executor;
    public final zzdxq signalSource;

    public SignalFunction(zzges executor, zzdxq signalSource) {
        this.executor = executor;
        this.signalSource = signalSource;
    }

    @Override
    public final ResultFuture zza(Object requestData) {
        // requestData must be a zzbvx, or the cast throws ClassCastException. The same object goes
        // both to the source and to the transform.
        zzbvx zzbvxVar = (zzbvx) requestData;
        ResultFuture sourceFuture = this.signalSource.zzc(zzbvxVar);

        SignalTransform transform = new SignalTransform(zzbvxVar, 2);
        return zzgei.zzn(sourceFuture, transform, this.executor);
    }
}
