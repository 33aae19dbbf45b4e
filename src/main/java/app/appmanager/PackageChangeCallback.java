/*
 * LauncherApps callback that AppManager registers on its main handler. Removing or adding a
 * package starts a full reload. On Android O and later an added package is also put on the desktop
 * when the auto-add setting, default true, is on. Package changes and availability events are
 * ignored.
 */
package app.appmanager;

import android.content.pm.LauncherApps;
import android.os.Build;
import android.os.UserHandle;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import app.files.AppLocator;

public final class PackageChangeCallback extends LauncherApps.Callback {
    public final AppManager manager;

    public PackageChangeCallback(AppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        manager.reload();
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        manager.reload();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__desktop_auto_add_shortcut, true)) {
                // Runs one second later on the main handler. HomeActivity.instance is read when
                // the post runs, and the add is skipped if it is null.
                manager.mainHandler.postDelayed(() -> {
                    HomeActivity home = HomeActivity.instance;
                    if (home != null) {
                        home.addAppToDesktop(packageName, user);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {}

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {}

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {}
}
