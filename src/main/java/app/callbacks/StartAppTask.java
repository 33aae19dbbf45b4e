/*
 * Starts the activity at the given index of a resolved launcher-activity list for the entry's
 * user, on whatever thread runs it; LaunchAppTask hands it to the home activity's executor.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.model.AppEntry;

/**
 * Runnable for actually starting an app using LauncherApps.
 */
public final class StartAppTask implements Runnable {
    public final HomeActivity homeActivity;
    public final List activityList;
    public final int appIndex;
    public final AppEntry appItem;
    public final Context context;

    public StartAppTask(int appIndex, Context context, HomeActivity homeActivity, List activityList,
                       AppEntry appItem) {
        this.homeActivity = homeActivity;
        this.activityList = activityList;
        this.appIndex = appIndex;
        this.appItem = appItem;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Any failure, including an index outside the list, is caught and reported by posting
            // ToastErrorTask kind 0 to the UI thread, because toasts are shown there.
            homeActivity.launcherApps.startMainActivity(((LauncherActivityInfo) activityList.get(appIndex)).getComponentName(), appItem.user.getUserHandle(), null, null);
        } catch (Exception e) {
            homeActivity.runOnUiThread(new ToastErrorTask(context, 0));
        }
    }
}
