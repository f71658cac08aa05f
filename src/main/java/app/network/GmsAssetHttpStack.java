/*
 * Builds a request queue around this stack and lets a request be answered by zzblo before the base
 * zzaqq stack sees it. createRequestQueue wires the stack, a zzaql under the app cache directory
 * and the count 4 into a zzaps, then calls zzd. For each request, zza tries zzblo only when
 * several checks pass, and otherwise defers to the superclass.
 */
package app.network;

import android.content.Context;

import com.google.android.gms.internal.ads.zzapl;
import com.google.android.gms.internal.ads.zzapp;
import com.google.android.gms.internal.ads.zzaps;
import com.google.android.gms.internal.ads.zzapy;
import com.google.android.gms.internal.ads.zzaqe;
import com.google.android.gms.internal.ads.zzaql;
import com.google.android.gms.internal.ads.zzaqq;
import com.google.android.gms.internal.ads.zzbcn;
import com.google.android.gms.internal.ads.zzblo;
import com.google.android.gms.internal.ads.zzfsb;
import com.google.android.gms.internal.ads.zzfsc;

import app.config.AdsConfigHolder;
import app.config.AppConfigHolder;
import app.gms.GmsClient;
import app.gms.availability.PlayServicesAvailability;

import java.io.File;
import java.util.regex.Pattern;

public final class GmsAssetHttpStack extends zzaqe {
    public final Context context;

    public GmsAssetHttpStack(final Context context, final zzaqq baseStack) {
        super(baseStack);
        this.context = context;
    }

    public static zzaps createRequestQueue(final Context context) {
        final GmsAssetHttpStack stack = new GmsAssetHttpStack(context, new zzaqq(null, null));
        final File storageRoot = new File(zzfsc.zza(zzfsb.zza(), context.getCacheDir(), "admob_volley"));
        // The zzaql limit is 20 * 1024 * 1024, which is 20971520.
        final zzaps requestQueue = new zzaps(new zzaql(storageRoot, 20 * 1024 * 1024), stack, 4);
        requestQueue.zzd();
        return requestQueue;
    }

    // Requests whose URL matches the configured pattern are first served through Play services.
    @Override
    public final zzapl zza(final zzapp request) throws zzapy {
        // Pattern.matches must match the whole URL: a pattern of a.* accepts abc, while b rejects
        // it.
        if (request.zza() == 0 &&
            Pattern.matches((String) AdsConfigHolder.settings.values.zza(zzbcn.zzew), request.zzk())) {

            final GmsClient gmsClient = AppConfigHolder.appConfig.gmsClient;
            if (PlayServicesAvailability.INSTANCE.checkAvailability(context, 13400000) == 0) {
                final zzapl response = new zzblo(context).zza(request);
                // A null response is only logged, and control falls through to the base stack
                // instead of failing.
                if (response != null) {
                    AdsLog.log("Got gmscore asset response: " + request.zzk());
                    return response;
                } else {
                    AdsLog.log("Failed to get gmscore asset response: " + request.zzk());
                }
            }
        }
        // This is reached when zza is not 0, the URL does not match, the availability check is not
        // 0, or zzblo returns null.
        return super.zza(request);
    }
}
