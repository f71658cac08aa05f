/*
 * Stand-in for Google Mobile Ads (not served by the registry): no ad ever fills, and every load
 * reports that through the callback the caller registered.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    public int getCode() {
        return AdRequest.ERROR_CODE_NO_FILL;
    }

    public String getMessage() {
        return "No fill.";
    }

    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
