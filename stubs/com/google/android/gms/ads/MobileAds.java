/*
 * Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK (play-services-ads-api),
 * which is not served here. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * SDK entry point. Initialisation has nothing to start here and completes at once.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * The listener is called on the main thread, after this call returns.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
