/*
 * Builds one of two objects from a single injected provider, chosen by mode. Mode 0 pairs a
 * SignalConfig with the zzfin.zzc() executor in a zzded; any other mode wraps a zzdsr in a new
 * SignalStore.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzded;
import com.google.android.gms.internal.ads.zzdsr;
import com.google.android.gms.internal.ads.zzfin;
import com.google.android.gms.internal.ads.zzges;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgg;
import com.google.android.gms.internal.ads.zzhgp;

public final class SignalHelperFactory implements zzhfx {
    public final int mode;
    public final zzhgp providerObj;

    public SignalHelperFactory(zzhgg providerObj, int option) {
        this.mode = option;
        this.providerObj = providerObj;
    }

    @Override
    public final Object zzb() {
        switch (this.mode) {
            case 0:
                // The provider's value must match the mode, SignalConfig for 0 and zzdsr
                // otherwise, or the cast throws ClassCastException.
                SignalConfig configObj = (SignalConfig) this.providerObj.zzb();
                zzges executorVal = zzfin.zzc();
                zzded dedObj = new zzded(configObj, executorVal);
                return dedObj;
            default:
                zzdsr dsrObj = (zzdsr) this.providerObj.zzb();
                return new SignalStore(dsrObj);
        }
    }
}
