package com.sytenia.s20launcher;

import android.app.Application;
import android.util.Log;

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
        instance = this;
        fallbackInstance = this;
    }

    /**
     * Shows a full-screen ad when one is loaded, unless ads are removed or skipped. No ad network is
     * reachable here (the ads SDK is a stand-in, see stubs/), so no ad is ever loaded and nothing is
     * shown.
     */
    public void showAd() {
        if (HomeActivity.adRemoved || state.skipAds || state.ready) {
            return;
        }
        Log.d("AppObject", "showAd: no ad loaded");
    }
}
