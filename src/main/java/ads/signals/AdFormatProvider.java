/*
 * Maps the query string of a SignalRequest to one of the zzbbs.zza.zza format constants when zzb()
 * is called. The match is case-sensitive against four upper-case names, and any other text falls
 * to the unspecified value.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzbbs;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgf;

public final class AdFormatProvider implements zzhfx {
    public final SignalRequest requestObj;

    public AdFormatProvider(SignalRequest requestObj) {
        this.requestObj = requestObj;
    }

    @Override
    public final Object zzb() {
        zzbbs.zza.zza formatType;
        // A null query makes the string switch throw NullPointerException before any case is
        // tried. Lower-case text such as "banner" does not match and takes the default.
        switch (requestObj.query) {
            case "NATIVE":
                formatType = zzbbs.zza.zza.AD_LOADER;
                break;
            case "BANNER":
                formatType = zzbbs.zza.zza.BANNER;
                break;
            case "INTERSTITIAL":
                formatType = zzbbs.zza.zza.INTERSTITIAL;
                break;
            case "REWARDED":
                formatType = zzbbs.zza.zza.REWARD_BASED_VIDEO_AD;
                break;
            default:
                formatType = zzbbs.zza.zza.AD_INITIATER_UNSPECIFIED;
                break;
        }

        // Every branch assigns a constant, so zzhgf.zzb always receives a non-null value before it
        // is returned.
        zzhgf.zzb(formatType);
        return formatType;
    }
}
