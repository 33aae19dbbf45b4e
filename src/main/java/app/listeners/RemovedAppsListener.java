package app.listeners;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.callbacks.MultiActionTask;
import app.model.AppEntry;

/**
 * Removes the desktop and dock items of apps gone from the list on a reload (uninstalled, disabled,
 * or their profile removed), whatever told the launcher: a package broadcast or LauncherApps. A
 * package still loaded in some profile, hidden ones included, keeps its items.
 */
public final class RemovedAppsListener implements AppChangeListener {
    public final AppManager manager;

    public RemovedAppsListener(AppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppsChanged(List<AppEntry> removed) {
        AppDrawerPageModel model = HomeActivity.desktopItems;
        for (AppEntry app : removed) {
            boolean loaded = false;
            for (AppEntry entry : manager.allApps) {
                loaded |= entry.packageName.equals(app.packageName);
            }
            if (model != null && !loaded) {
                model.executor.execute(new MultiActionTask(2, model, app.packageName));
            }
        }
    }
}
