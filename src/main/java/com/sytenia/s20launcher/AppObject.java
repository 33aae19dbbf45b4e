/*
 * Keeps the running Application in two static fields once onCreate runs, and shows interstitial
 * ads over whichever activity asks. showAd checks HomeActivity's removal flag and two flags on the
 * shared AppState, then loads an ad and shows it as soon as it loads. The ad's full-screen
 * callback keeps state.ready true while the ad is on screen.
 */
package com.sytenia.s20launcher;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import model.AppState;

/**
 * The application object (manifest android:name). Holds the process-wide ad state.
 */
public class AppObject extends Application {
    public static AppObject instance;
    public static AppObject fallbackInstance;

    public final AppState state = new AppState();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics refer to the same object and stay null until onCreate has run.
        instance = this;
        fallbackInstance = this;
    }

    /**
     * Loads a full-screen ad and shows it over the given activity, unless ads are removed or skipped
     * or one is on screen already (state.ready, true while it is shown).
     */
    public void showAd(Activity activity) {
        if (HomeActivity.adRemoved || state.skipAds || state.ready) {
            return;
        }
        // The load is asynchronous, so showAd returns before any ad appears.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        state.ready = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        state.ready = false;
                    }
                });
                // Shown over the activity captured when showAd was called.
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is only logged; there is no retry, and state.ready is left
                // unchanged.
                Log.d("AppObject", "showAd: " + loadAdError);
            }
        });
    }
}
