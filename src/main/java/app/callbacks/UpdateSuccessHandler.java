/*
 * Wraps one object and serves two unrelated roles for it. As a Play Core success listener it
 * receives AppUpdateInfo and, with an UpdateFragment target, starts, completes or resumes the
 * update. For a HomeActivity target it clears the dock and places dialer, messaging, camera and
 * one exact-package entry from the app list into fixed dock slots. ValueSupplier.get returns the
 * target, and of() rejects null where the constructor does not.
 */
package app.callbacks;

import androidx.core.content.ContextCompat;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.appmanager.DesktopLocation;
import app.files.AppLocator;
import app.filemanager.UpdateFragment;
import app.model.AppEntry;
import app.model.DesktopItem;
import providers.ValueSupplier;

/**
 * Handler for app update info results; also fills the dock with default apps for HomeActivity.
 */
public final class UpdateSuccessHandler implements OnSuccessListener, ValueSupplier {
    public final Object target;

    public UpdateSuccessHandler(Object target) {
        this.target = target;
    }

    /**
     * Each method uses target, so without this check a null would only surface when one of them
     * runs.
     */
    public static UpdateSuccessHandler of(Object target) {
        if (target == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new UpdateSuccessHandler(target);
    }

    /**
     * The dialer, message and camera flags live on the activity and are set here, so any role
     * already placed by an earlier call is skipped, and within one call only the first matching
     * app fills each role.
     */
    public final void addDefaultDockApps() {
        HomeActivity homeActivity = (HomeActivity) target;
        if (homeActivity.getDock() != null) {
            homeActivity.getDock().clearItems();
        }
        ArrayList<AppEntry> apps = AppLocator.getAppManager().apps;
        int chromeIndex = -1;
        for (int i = 0; apps != null && i < apps.size(); i++) {
            // The label must match exactly, ignoring case: "Phone" matches, "Phone app" does not.
            if (!homeActivity.dialerAdded && (apps.get(i).label.equalsIgnoreCase("phone") || apps.get(i).label.equalsIgnoreCase("dialler") || apps.get(i).label.equalsIgnoreCase("dialer"))) {
                AppEntry appEntry = apps.get(i);
                ContextCompat.getDrawable(homeActivity, R.drawable.dialer);
                HomeActivity.placeInDock(homeActivity, appEntry, 0);
                homeActivity.dialerAdded = true;
            }
            // The label tests are case-sensitive substrings, so a label such as "new message"
            // matches while "Message" alone does not; a package containing "mms" also matches.
            if (!homeActivity.messageAdded && (apps.get(i).packageName.contains("mms") || apps.get(i).packageName.contains("messaging") || apps.get(i).label.contains("message") || apps.get(i).label.contains("messaging"))) {
                AppEntry appEntry = apps.get(i);
                ContextCompat.getDrawable(homeActivity, R.drawable.message);
                HomeActivity.placeInDock(homeActivity, appEntry, 1);
                homeActivity.messageAdded = true;
            }
            // Needs the exact lowercase label "camera", or "camera" anywhere in the package name.
            if (!homeActivity.cameraAdded && (apps.get(i).label.equals("camera") || apps.get(i).packageName.contains("camera"))) {
                AppEntry appEntry = apps.get(i);
                ContextCompat.getDrawable(homeActivity, R.drawable.camera);
                HomeActivity.placeInDock(homeActivity, appEntry, 3);
                homeActivity.cameraAdded = true;
            }
            // Only the index is recorded here; the entry is placed after the loop.
            if (apps.get(i).packageName.equals("com.android.chrome")) {
                chromeIndex = i;
            }
        }
        // Dock slots are fixed: dialer 0, messaging 1, this package 2, camera 3.
        if (chromeIndex != -1) {
            AppEntry appEntry = apps.get(chromeIndex);
            ContextCompat.getDrawable(homeActivity, R.drawable.chrome);
            HomeActivity.placeInDock(homeActivity, appEntry, 2);
            return;
        }
        // No Chrome installed: put a placeholder item into dock slot 0
        DesktopItem item = DesktopItem.create(8);
        item.state = 2;
        HomeActivity.desktopItems.addItem(item, 0, DesktopLocation.Dock);
    }

    @Override
    public final Object get() {
        return target;
    }

    @Override
    public final void onSuccess(Object result) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
        UpdateFragment updateFragment = (UpdateFragment) target;
        // The checks are independent, so one result can trigger more than one handler.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            UpdateFragment.startUpdate(updateFragment, appUpdateInfo);
        }
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            UpdateFragment.onUpdateDownloaded(updateFragment);
        }
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            UpdateFragment.resumeUpdate(updateFragment, appUpdateInfo);
        }
    }
}
