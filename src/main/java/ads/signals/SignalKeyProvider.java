/*
 * Derives a key from SignalRequest.query lower-cased with Locale.ROOT. Mode 0 returns the string
 * itself, and any other mode returns a new one-element HashSet holding it.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzhfx;
import com.google.android.gms.internal.ads.zzhgf;

import java.util.HashSet;
import java.util.Locale;

public final class SignalKeyProvider implements zzhfx {
    public final int mode;
    public final SignalRequest requestObj;

    public SignalKeyProvider(SignalRequest requestObj, int option) {
        this.mode = option;
        this.requestObj = requestObj;
    }

    @Override
    public final Object zzb() {
        switch (this.mode) {
            case 0:
                String query = requestObj.query;
                String lowerCase = query.toLowerCase(Locale.ROOT);
                zzhgf.zzb(lowerCase);
                return lowerCase;
            default:
                SignalRequest request = requestObj;
                String query1 = request.query;
                query1 = query1.toLowerCase(Locale.ROOT);
                HashSet hashSet = new HashSet();
                hashSet.add(query1);
                return hashSet;
        }
    }
}
