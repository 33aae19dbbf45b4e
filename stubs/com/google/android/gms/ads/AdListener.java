/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (play-services-ads-api),
 * which is not served here. Only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

/**
 * Banner ad events. AdView calls onAdFailedToLoad for every load here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
