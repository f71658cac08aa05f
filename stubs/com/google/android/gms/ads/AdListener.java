/*
 * Stand-in for Google Mobile Ads (not served by the registry): no ad ever fills, and every load
 * reports that through the callback the caller registered.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
