/*
 * Resolves an app entry to a launchable activity and posts the outcome to the UI thread. It checks
 * that the entry's user is one of the device's profiles, fetches the package's launcher activities
 * for that user and looks for the entry's component. A LaunchAppTask then starts it or reports -1;
 * an empty list posts the uninstalled toast through HomeActionTask; an unknown profile or missing
 * UserManager posts the ActionRunnable error task.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.model.AppEntry;
import app.launcher.work.ActionRunnable;

/**
 * Runnable for resolving an app using LauncherApps to start it.
 */
public final class ResolveAppTask implements Runnable {
    public final HomeActivity homeActivity;
    public final AppEntry appItem;
    public final Context context;

    public ResolveAppTask(HomeActivity homeActivity, AppEntry appItem,
                         Context context) {
        this.homeActivity = homeActivity;
        this.appItem = appItem;
        this.context = context;
    }

    @Override
    public void run() {
        HomeActivity act = homeActivity;
        // Without LauncherApps nothing is posted at all, not even the error task.
        if (act.launcherApps == null) return;
        
        Runnable errorTask = new ActionRunnable(act, context, 1);
        UserManager userManager = act.userManager;
        
        if (userManager != null) {
            boolean matchFound = false;
            for (UserHandle profile : userManager.getUserProfiles()) {
                if (profile.equals(appItem.user.getUserHandle())) {
                    matchFound = true;
                    break;
                }
            }
            if (matchFound) {
                List<LauncherActivityInfo> list = act.launcherApps.getActivityList(appItem.packageName, appItem.user.getUserHandle());
                if (list != null && !list.isEmpty()) {
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        LauncherActivityInfo activityInfo = list.get(i);
                        // Components are compared as strings; if none matches, index stays -1 and
                        // LaunchAppTask shows the uninstalled toast rather than starting the first
                        // activity.
                        if (appItem.getComponentString().equals(activityInfo.getComponentName().toString())) {
                            index = i;
                            break;
                        }
                    }
                    act.runOnUiThread(new LaunchAppTask(index, context, act, list, appItem));
                    return;
                }
                act.runOnUiThread(new HomeActionTask(0, act, context));
                return;
            }
        }
        act.runOnUiThread(errorTask);
    }
}
