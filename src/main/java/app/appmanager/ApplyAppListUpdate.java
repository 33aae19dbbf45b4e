package app.appmanager;

import java.util.ArrayList;
import java.util.HashMap;

import app.listeners.AppChangeListener;
import app.model.AppEntry;

// Update apps list and cache, then load icons
public class ApplyAppListUpdate implements Runnable {
    public final ArrayList<AppEntry> apps;
    public final ArrayList<AppEntry> allApps;
    public final HashMap<String, AppEntry> appMap;
    public final int loadId;
    public final AppManager manager;

    public ApplyAppListUpdate(AppManager manager, ArrayList<AppEntry> apps, 
                       ArrayList<AppEntry> allApps, 
                       HashMap<String, AppEntry> map, 
                       int loadId) {
        this.manager = manager;
        this.apps = apps;
        this.allApps = allApps;
        this.appMap = map;
        this.loadId = loadId;
    }

    @Override
    public void run() {
        // Check if we were cancelled
        if (manager.cancelled) {
            return ;
        }

        // Detect apps that are gone and notify listeners
        ArrayList<AppEntry> removed = new ArrayList<>();
        ArrayList<AppEntry> oldApps = manager.apps;
        if (!oldApps.isEmpty()) {
            for (int i = 0; i < oldApps.size(); i++) {
                if (!apps.contains(oldApps.get(i))) {
                    removed.add(oldApps.get(i));
                }
            }
        }
        // Update main app list and map
        synchronized (manager.lock) {
            manager.apps = apps;
            manager.allApps = allApps;
            manager.appMap.clear();
            manager.appMap.putAll(appMap);
        }
        // Told after the swap, so listeners see the new lists.
        if (!removed.isEmpty()) {
            for (AppChangeListener listener : manager.removedAppsListeners.values()) {
                listener.onAppsChanged(removed);
            }
        }
        
        // Start loading icons
        manager.loadIcons(loadId);
    }
}
