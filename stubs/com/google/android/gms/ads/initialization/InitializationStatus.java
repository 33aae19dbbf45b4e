/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile Ads SDK
 * (play-services-ads-api), which is not served here. The app reads none of its members.
 */
package com.google.android.gms.ads.initialization;

/**
 * State of the SDK after MobileAds.initialize.
 */
public interface InitializationStatus {
}
