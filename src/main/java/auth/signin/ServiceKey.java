/*
 * Implements e_2 and carries one string key, set once in the constructor and never changed.
 */
package auth.signin;

import java.util.Arrays;

public final class ServiceKey implements com.google.android.gms.common.api.e_2 {
    public final String key;

    public ServiceKey(String key) {
        this.key = key;
    }


    public final boolean equals(Object obj) {
        return obj instanceof ServiceKey;
    }



    public final int hashCode() {
        return Arrays.hashCode(new Object[]{ServiceKey.class});
    }
}
