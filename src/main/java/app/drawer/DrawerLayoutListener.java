package app.drawer;

import android.view.ViewTreeObserver;

import java.util.List;

import app.listeners.AppListCallback;
import app.files.AppLocator;
import app.model.AppEntry;

/**
 * Runs once after AppDrawerView is laid out: binds the current app list
 * and registers a callback so later app list changes rebind the grid.
 */
public final class DrawerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppDrawerView drawer;

    public DrawerLayoutListener(AppDrawerView pDrawer) {
        drawer = pDrawer;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so this runs only once, even though binding triggers further layouts.
        drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Binds whatever list the repository already holds. Later changes arrive through the
        // callback below.
        drawer.bindApps(AppLocator.getAppManager().apps);
        
        AppListCallback appListCallback = new AppListCallback() {
            @Override
            public final void onAppsUpdated(List<AppEntry> pList) {
                drawer.bindApps(pList);
            }
        };

        // Keyed by the class's simple name, so a later registration under the same key replaces
        // this callback rather than adding one.
        AppLocator.getAppManager().appsListeners.put(AppDrawerView.class.getSimpleName(), appListCallback);

    }
}
