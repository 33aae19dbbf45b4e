/*
 * Calls the home activity's purchaseAdRemoval when run, so the purchase flow can be posted or
 * scheduled as a Runnable.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Runnable that starts the ad-removal purchase in HomeActivity.
 */
public final class HomeRefreshTask implements Runnable {
    public final HomeActivity homeActivity;

    public HomeRefreshTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        homeActivity.purchaseAdRemoval();
    }
}
