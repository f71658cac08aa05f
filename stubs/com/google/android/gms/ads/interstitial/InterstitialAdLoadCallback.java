/*
 * Stand-in for Google Mobile Ads (not served by the registry): no ad ever fills, and every load
 * reports that through the callback the caller registered.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
