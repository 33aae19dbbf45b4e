/*
 * Runs one of three actions chosen by an integer kind, casting target and payload to the types
 * that kind needs. Kind 0 refreshes the row for a changed package in each added wallpaper fragment
 * of the store, kind 1 shows a progress dialog unless a shared picking flag is set, and any other
 * kind deletes home-table rows whose data names a component in the given package.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.appmanager.AppDrawerPageModel;
import app.filemanager.WallpaperFragment;
import items.WallpaperItem;

import com.sytenia.s20launcher.activity.StoreActivity;

import java.util.ArrayList;

/**
 * Generic runnable for handling multiple types of tasks based on task type.
 */
public final class MultiActionTask implements Runnable {
    public final int actionKind;
    public final Object target;
    public final Object payload;

    public MultiActionTask(int actionKind, Object target, Object payload) {
        this.actionKind = actionKind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (actionKind) {
            case 0:
                StoreActivity.PackageChangeReceiver receiver = (StoreActivity.PackageChangeReceiver) target;
                String packageName = (String) payload;
                
                // Fragments that are not currently added are skipped.
                for (Fragment fragment : receiver.storeActivity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof WallpaperFragment && fragment.isAdded()) {
                        WallpaperFragment wallpaperFragment = (WallpaperFragment) fragment;
                        ArrayList<WallpaperItem> list = wallpaperFragment.items;
                        for (int i = 0; i < list.size(); i++) {
                            WallpaperItem wallpaperItem = list.get(i);
                            // The break means only the first matching row in each fragment is
                            // refreshed; null entries are passed over.
                            if (wallpaperItem != null && wallpaperItem.packageName.equals(packageName)) {
                                wallpaperFragment.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
                break;
            case 1:
                // Reading the flag from a one-element array gives its value when this task runs,
                // not when it was posted.
                boolean[] pickingInProgress = (boolean[]) target;
                ProgressDialog progressDialog = (ProgressDialog) payload;
                
                if (!pickingInProgress[0]) {
                    try {
                        // show can throw, for example when the activity's window is gone, so the
                        // failure is logged instead of crashing the UI thread.
                        progressDialog.show();
                    } catch (Exception e) {
                        Log.e("HpDesktopOption", "Error showing progress dialog in pickWidget", e);
                    }
                }
                break;
            default:
                AppDrawerPageModel model = (AppDrawerPageModel) target;
                String packageNameToDelete = (String) payload;
                // Example: "com.a.b" matches "component=com.a.b/.Main" but not "com.a.bc/". An
                // underscore in the package name is escaped, so it matches only itself.
                String where = "data LIKE ? ESCAPE '\\'";
                model.getDatabase().delete("home", where, new String[] {"%component=" + packageNameToDelete.replace("_", "\\_") + "/%"});
                break;
        }
    }
}
