/*
 * Once the Google Mobile Ads SDK finishes initializing, posts kind 1 of ActivityActionTask to the
 * UI thread, which re-dispatches the home activity's root window insets; the initialization status
 * is not inspected.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;


/**
 * Listener for Google Mobile Ads SDK initialization.
 */
public final class SdkInitListener implements OnInitializationCompleteListener {
    public final HomeActivity homeActivity;

    public SdkInitListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        homeActivity.runOnUiThread(new ActivityActionTask(homeActivity, 1));
    }
}
