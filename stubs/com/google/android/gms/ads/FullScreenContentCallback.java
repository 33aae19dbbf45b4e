/*
 * Stand-in for com.google.android.gms.ads.FullScreenContentCallback of the Google Mobile Ads SDK
 * (play-services-ads-api), which is not served here. Only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

/**
 * Full-screen (interstitial) ad events, reported by the ad that is shown.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
