package app.appmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

import app.model.AppEntry;

// This class handles loading icon packs in the background
public class LoadIconPackTask implements Runnable {
    public final LauncherPrefs prefs;
    public final AppManager manager;

    public LoadIconPackTask(AppManager manager, LauncherPrefs prefs) {
        this.manager = manager;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        // Pixel size used only for rescaling icons the pack does not cover.
        int iconSize = FileUtils.dpToPx(prefs.getIconSize());
        String packName = prefs.getIconPack();
        // Entries of the list current at start are changed in place on the executor thread.
        ArrayList<AppEntry> apps = manager.apps;
        IconPackHelper.loadPack(manager.context, packName);
        // If the pack fails to load, icons stay as they were, but listeners are still notified
        // below.
        if (IconPackHelper.iconPackResources != null) {
            for (int i = 0; i < apps.size(); i++) {
                String drawable = IconPackHelper.getDrawableName(IconPackHelper.iconPackResources, IconPackHelper.iconPackPackage, null, apps.get(i).getComponentString());
                // getIdentifier returns 0 when no drawable has that name; a null name is also
                // treated as 0.
                int id = drawable == null ? 0
                        : IconPackHelper.iconPackResources.getIdentifier(drawable, "drawable", IconPackHelper.iconPackPackage);
                if (id != 0) {
                    Bitmap decoded = BitmapFactory.decodeResource(IconPackHelper.iconPackResources, id, IconPackHelper.decodeOptions);
                    apps.get(i).icon = new BitmapDrawable(manager.context.getResources(), decoded);
                } else {
                    // Without a pack icon, the current icon is rescaled; a null result leaves it
                    // unchanged.
                    Bitmap defaultIcon = IconPackHelper.loadBitmap(apps.get(i).icon, iconSize);
                    if (defaultIcon != null) {
                        apps.get(i).icon = new BitmapDrawable(manager.context.getResources(), defaultIcon);
                    }
                }
            }
        }

        // Listeners are called on the main thread with manager.apps as it is then, which may be a
        // newer list. A first start waiting for its dock gets it here, as applyIcons gives it
        // without a pack.
        manager.mainHandler.post(() -> {
            manager.notifyListeners(manager.apps);
            if (manager.defaultDockTask != null) {
                manager.defaultDockTask.addDefaultDockApps();
                manager.defaultDockTask = null;
            }
        });
    }

}
