/*
 * Stand-in for Google Mobile Ads (not served by the registry): no ad ever fills, and every load
 * reports that through the callback the caller registered.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
