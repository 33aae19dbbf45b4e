/*
 * Handles a dialog button by opening the system settings for notification listener access, then
 * showing a toast that the permission is required. If starting the settings screen throws, a
 * generic error toast is shown and the error logged. The clicked button index is not checked, so
 * every button using this listener opens settings.
 */
package app.callbacks;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.appmanager.FileUtils;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.notifications.NotificationListener;
import com.launcher.galaxys20.ultra.R;

/**
 * Listener for notification settings click events.
 */
public final class NotificationSettingsClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity homeActivity;

    public NotificationSettingsClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent;
            // From Android 11 the detail screen can open directly on this app's
            // NotificationListener, named by its flattened component string; older versions get
            // the general listener list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS);
                intent.putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                    new ComponentName(homeActivity, NotificationListener.class).flattenToString());
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            homeActivity.startActivity(intent);
            FileUtils.showToast(homeActivity, homeActivity.getString(R.string.toast_notification_permission_required));
        } catch (Exception e) {
            FileUtils.showToast(HomeActivity.instance, R.string.toast_backup_error);
            Log.e("HomeActivity", "Error opening notification settings", e);
        }
    }
}
