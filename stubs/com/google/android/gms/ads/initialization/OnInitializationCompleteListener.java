/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener of the Google
 * Mobile Ads SDK (play-services-ads-api), which is not served here.
 */
package com.google.android.gms.ads.initialization;

/**
 * Called when MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
