/*
 * Marker e_2 implementation: every instance equals every other and shares one hash taken from the
 * class object.
 */
package auth.signin;

import java.util.Arrays;

public final class SentinelKey implements com.google.android.gms.common.api.e_2 {


    public final boolean equals(Object obj) {
        return obj instanceof SentinelKey;
    }



    public final int hashCode() {
        return Arrays.hashCode(new Object[]{SentinelKey.class});
    }
}
