/*
 * Hides the settings screen's ad container when an ad fails to load, removing its child views and
 * setting it GONE so the empty container takes no layout space; a successful load changes nothing
 * here.
 */
package app.callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener for SettingsActivity ad loading events.
 */
public final class SettingsAdListener extends AdListener {
    public final SettingsActivity settingsActivity;

    public SettingsAdListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onAdLoaded() {
        // Ad loaded successfully
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Ad failed, hide the container
        settingsActivity.adContainer.removeAllViews();
        settingsActivity.adContainer.setVisibility(View.GONE);
    }
}
