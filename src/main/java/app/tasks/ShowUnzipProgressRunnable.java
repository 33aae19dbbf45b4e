package app.tasks;

import android.app.ProgressDialog;

import androidx.appcompat.view.ContextThemeWrapper;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;
import app.files.UnzipTask;

/**
 * Creates the non-cancelable unzipping dialog and stores it on the task, which the success and
 * failure runnables dismiss. kind is a caller's marker with no effect.
 */
public final class ShowUnzipProgressRunnable implements Runnable {
    public final UnzipTask task;
    public final int kind;

    public ShowUnzipProgressRunnable(UnzipTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UnzipTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        task.progressDialog = new ProgressDialog(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogCustom));
        task.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        task.progressDialog.setTitle("Please Wait");
        task.progressDialog.setMessage(fragment.getString(R.string.unzipping_file));
        task.progressDialog.setCancelable(false);
        // Not shown into a closing window.
        if (!fragment.activity.isFinishing()) {
            task.progressDialog.show();
        }
    }
}
