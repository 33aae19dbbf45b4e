/*
 * Runs one of three actions on the main wrapper, selected by mode, with the argument's type
 * depending on that mode. Mode 0 finishes a job for a JobService and passes the job parameters.
 * Mode 1 shows an uninstall toast and reloads the app list. Every other mode opens a desktop
 * action list dialog on the home activity.
 */
package app.launcher.work;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import app.appmanager.AppManager;
import app.appmanager.FileUtils;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final ContextWrapper wrapper;
    public final Object argument;

    public ActionRunnable(ContextWrapper wrapper, Object argument, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((JobService) wrapper).jobFinished((JobParameters) argument, false);
                break;
            }
            case 1: {
                HomeActivity activity = (HomeActivity) wrapper;
                Context context = (Context) argument;
                FileUtils.showToast(context, R.string.toast_app_uninstalled);
                // Reloading after the toast refreshes the app list held by AppManager so it no
                // longer reflects the removed app.
                AppManager.getInstance(activity).reload();
                break;
            }
            default: {
                // The wrapper must be a HomeActivity here, or the cast throws ClassCastException
                // before the try block.
                Activity activity = (HomeActivity) wrapper;
                MaterialDialog.ListCallback callback = (MaterialDialog.ListCallback) argument;
                try {
                    // Showing a dialog on a finishing or destroyed activity can fail with a window
                    // error, so the dialog is skipped in that case.
                    if (!activity.isFinishing() &&
                            !activity.isDestroyed()) {
                        new MaterialDialog.Builder(activity).title(R.string.action).items(R.array.entries__desktop_actions).itemsCallback(callback).show();
                    }
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is logged and swallowed, so
                    // run() never throws from this branch.
                    Log.e("DialogHelper", "Error showing selectDesktopActionDialog", e);
                }
            }
        }
    }
}
