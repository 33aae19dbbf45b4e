/*
 * Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd of the Google Mobile Ads SDK
 * (play-services-ads-api), which is not served here. Only the members the app calls. Every load reports a
 * network failure (posted to the main thread), as on an offline device, so the SDK makes no instance.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(2, "Network error.", "com.google.android.gms.ads")));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /**
     * Shows the ad over the activity; the content callback reports it shown, then dismissed.
     */
    public abstract void show(Activity activity);
}
