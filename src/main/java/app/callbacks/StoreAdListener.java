/*
 * Hides the store screen's ad container when an ad fails to load, removing its child views and
 * setting it GONE so the empty container takes no layout space; a successful load changes nothing
 * here.
 */
package app.callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener for StoreActivity ad loading events.
 */
public final class StoreAdListener extends AdListener {
    public final StoreActivity storeActivity;

    public StoreAdListener(StoreActivity storeActivity) {
        this.storeActivity = storeActivity;
    }

    @Override
    public void onAdLoaded() {
        // Ad loaded successfully
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Ad failed, hide the container
        storeActivity.adContainer.removeAllViews();
        storeActivity.adContainer.setVisibility(View.GONE);
    }
}
