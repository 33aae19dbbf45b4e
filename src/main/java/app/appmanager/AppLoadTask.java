/*
 * Builds the launcher's app list off the main thread. For each user profile it lists the
 * launchable activities and turns each into an AppEntry with a cached or freshly read label. The
 * entries are collected in a list and in a map keyed by component. It then sorts them, drops
 * hidden components, and posts an ApplyAppListUpdate to the main handler with the visible list,
 * the full list, the visible map and its loadId. Cancellation is checked through the manager's
 * cancelled flag and the thread's interrupt state.
 */
package app.appmanager;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;
import android.util.Log;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.model.AppEntry;

// This class handles the background loading of all apps
public class AppLoadTask implements Runnable {
    /**
     * Sequence number from AppManager.reload, passed on so that icon callbacks of an older load
     * can be told apart.
     */
    public final int loadId;
    public final AppManager manager;

    public AppLoadTask(AppManager manager, int loadId) {
        this.manager = manager;
        this.loadId = loadId;
    }

    @Override
    public void run() {
        try {
            ArrayList<AppEntry> allApps = new ArrayList<>();
            HashMap<String, AppEntry> newAppMap = new HashMap<>();
            
            // Load apps of every user profile
            if (manager.userManager != null) {
                    // Counts apps across all profiles, so the pause below falls on apps 0, 10, 20
                    // and so on of the whole load.
                    int count = 0;
                    for (UserHandle profile : manager.userManager.getUserProfiles()){
                    long userSerial = manager.userManager.getSerialNumberForUser(profile);
                    // One AppUser per profile, shared by all of that profile's entries; the
                    // current user's handle is stored as null.
                    AppUser user = new AppUser(profile);
                    if (manager.launcherApps != null) {
                        List<LauncherActivityInfo> list = manager.launcherApps.getActivityList(null, profile);
                        
                        for (LauncherActivityInfo info : list) {
                            // Check for cancellation periodically
                            if (manager.cancelled || Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            
                            if (count % 10 == 0) {
                                try {
                                    Thread.sleep(2);
                                } catch (InterruptedException e) {
                                    // Restores the interrupt flag that catching the exception
                                    // cleared, then stops without posting anything.
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            }
                            count++;
                            
                            AppEntry app = new AppEntry();
                            
                            // Use cached label if available
                            String appKey = info.getComponentName().flattenToString();
                            // labelCache lives on the manager and survives reloads. A failed label
                            // read falls back to the package name and is not cached, so it is
                            // tried again on the next load.
                            String label = manager.labelCache.get(appKey);
                            if (label == null) {
                                try {
                                    label = info.getLabel().toString();
                                    manager.labelCache.put(appKey, label);
                                } catch (Exception e) {
                                    label = info.getComponentName().getPackageName();
                                }
                            }
                            app.label = label;
                            
                            app.packageName = info.getComponentName().getPackageName();
                            app.className = info.getName();
                            app.user = user;
                            allApps.add(app);
                            newAppMap.put(app.getComponentString(), app);
                        }
                    }
                }
            }

            // Check if we were cancelled before posting UI update
            if (manager.cancelled) {
                // A cancel that lands after the loop but before this check drops the whole result.
                return;
            }

            // Sort all apps
            Collections.sort(allApps, new AppOrderComparator());
            
            // Filter out hidden apps
            Context context = manager.context;
            LauncherPrefs pref = new LauncherPrefs(context);
            // iconSize is set here, before the update is posted, because loadIcons puts it into
            // its icon URIs.
            manager.iconSize = FileUtils.dpToPx(pref.getIconSize());
            HashMap<String, AppEntry> visibleAppMap = new HashMap<>(newAppMap);
            ArrayList<String> hiddenApps = pref.getStringList(R.string.pref_key__hidden_apps);
            for (String key : hiddenApps) {
                visibleAppMap.remove(key);
            }
            // The list is taken from allApps, not from the map, whose one entry per component
            // would keep only the last profile of an app installed in two.
            ArrayList<AppEntry> visibleApps = new ArrayList<>(allApps);
            // Hidden keys are component strings, so hiding an app removes it from every profile.
            visibleApps.removeIf(app -> hiddenApps.contains(app.getComponentString()));
            Collections.sort(visibleApps, new AppLabelComparator());
            // Post UI update on main thread
            manager.mainHandler.post(new ApplyAppListUpdate(manager, visibleApps, allApps, visibleAppMap, loadId));
        } catch (Exception e) {
            // On any exception nothing is posted and the manager keeps its previous lists.
            Log.e("AppManager", "Error in getAllApps background task", e);
        }
    }
}
