/*
 * Runs on the UI thread with the index that ResolveAppTask found for an app's component in the
 * resolved activity list. A found index hands the start to the home activity's executor as a
 * StartAppTask, and an index of -1 shows the app-uninstalled toast.
 */
package app.callbacks;

import android.content.Context;

import app.appmanager.FileUtils;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import java.util.List;
import java.util.concurrent.ExecutorService;

import app.model.AppEntry;

/**
 * Runnable for launching an app after resolving it.
 */
public final class LaunchAppTask implements Runnable {
    public final HomeActivity homeActivity;
    public final int appIndex;
    public final List activityList;
    public final AppEntry appItem;
    public final Context context;

    public LaunchAppTask(int appIndex, Context context, HomeActivity homeActivity, List activityList,
                         AppEntry appItem) {
        this.homeActivity = homeActivity;
        this.appIndex = appIndex;
        this.activityList = activityList;
        this.appItem = appItem;
        this.context = context;
    }

    @Override
    public void run() {
        ExecutorService executor = homeActivity.executor;
        if (appIndex != -1) {
            // execute on a shut-down executor would throw RejectedExecutionException, so the
            // launch is dropped without any message.
            if (!executor.isShutdown()) {
                executor.execute(new StartAppTask(appIndex, context, homeActivity, activityList, appItem));
            }
        } else {
            FileUtils.showToast(context, R.string.toast_app_uninstalled);
        }
    }
}
