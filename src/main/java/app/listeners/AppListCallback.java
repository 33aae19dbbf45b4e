package app.listeners;

import java.util.List;

import app.model.AppEntry;

/**
 * Told the visible app list (sorted, hidden apps left out) each time it is loaded or its icons
 * change. Registered in AppManager.appsListeners.
 */
public interface AppListCallback {
    void onAppsUpdated(List<AppEntry> apps);
}
