package app.listeners;

import java.util.List;

import app.model.AppEntry;

/**
 * Told which apps disappeared from the list on a reload (uninstalled or disabled). Registered in
 * AppManager.removedAppsListeners.
 */
public interface AppChangeListener {
    void onAppsChanged(List<AppEntry> removed);
}
