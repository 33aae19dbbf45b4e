/*
 * Handles an interstitial's full-screen events on the home activity reached through the owning
 * load callback: when the ad shows, it clears the stored ad reference and records the show time in
 * milliseconds; when the ad is dismissed, it runs the activity's pending action.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Content callback for interstitial advertisements that handles ad lifecycle events.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback owner;

    public InterstitialContentCallback(InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        HomeActivity act = owner.homeActivity;
        act.handlePendingAction();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        HomeActivity act = owner.homeActivity;
        act.interstitialAd = null;
        act.lastAdShownTime = System.currentTimeMillis();
    }
}
