/*
 * Reports the result of saving the full-screen image: a non-null imageUri counts as saved and
 * shows a success toast, and a null one shows the backup-error toast.
 */
package app.callbacks;

import android.widget.Toast;

import app.appmanager.LaunchPrefs;

import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.launcher.galaxys20.ultra.R;

/**
 * Runnable that reports whether the wallpaper was saved to the gallery.
 */
public final class WallpaperSaveTask implements Runnable {
    public final FullScreenImageActivity activity;

    public WallpaperSaveTask(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageUri != null) {
            Toast.makeText(activity.activity, "Wallpaper saved to gallery", Toast.LENGTH_LONG).show();
            AppObject appObj = activity.app;
            if (appObj != null && !appObj.state.purchased) {
                // When the app state is not marked purchased, a nonzero launch count is set to 5
                // and zero is left unchanged; a null app skips this step.
                if (LaunchPrefs.getLaunchCount(activity.activity) != 0) {
                    LaunchPrefs.setLaunchCount(activity.activity, 5);
                }
            }
        } else {
            Toast.makeText(activity.activity, activity.getString(R.string.toast_backup_error), Toast.LENGTH_LONG).show();
        }
    }
}
