/*
 * Builds a new SignalConfig on each zzb() call from three providers: a zzdsh, a SignalStore and a
 * String query. They are read in that order and passed on in the same order.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzdsh;
import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgg;
import com.google.android.gms.internal.ads.zzhgp;

public final class SignalProcessorFactory implements zzhfx {
    public final zzhgp configProvider;
    public final zzhgp storeProvider;
    public final zzhgp stringProvider;

    public SignalProcessorFactory(zzhgg configProvider, zzhgg storeProvider, zzhgg stringProvider) {
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public final Object zzb() {
        zzdsh configObj = (zzdsh) this.configProvider.zzb();
        SignalStore store = (SignalStore) this.storeProvider.zzb();
        // The third provider must yield a String, or the cast fails. A null value is passed on
        // unchanged.
        String query = (String) this.stringProvider.zzb();

        return new SignalConfig(configObj, store, query);
    }
}
