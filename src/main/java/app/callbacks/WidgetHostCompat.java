package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Time receiver (HomeActivity.timeIntentFilter: time tick, time set, time zone change) that
 * refreshes the search bar's clock text.
 */
public final class WidgetHostCompat extends BroadcastReceiver {
    public final HomeActivity homeActivity;

    public WidgetHostCompat(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        homeActivity.refreshSearchBar();
    }
}
