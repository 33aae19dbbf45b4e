/*
 * Stores a newly loaded interstitial on the home activity and attaches a content callback that
 * holds this object, so the ad's show and dismiss events reach the same activity. On a failed
 * load, both the stored ad and the adRequested flag are cleared together.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for interstitial advertisements in HomeActivity.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final HomeActivity homeActivity;

    public InterstitialLoadCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The loaded ad is kept until handleActionWithAd or showAdOrProceed shows it.
        homeActivity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        HomeActivity act = homeActivity;
        act.interstitialAd = null;
        act.adRequested = false;
    }
}
