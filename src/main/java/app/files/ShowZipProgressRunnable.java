/*
 * Builds the non-cancelable spinner dialog for a ZipTask on the UI thread and stores it on the
 * task, so that CreateFolderRunnable can dismiss it later.
 */
package app.files;

import android.app.ProgressDialog;

import androidx.appcompat.view.ContextThemeWrapper;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

public final class ShowZipProgressRunnable implements Runnable {
    public final ZipTask task;

    public ShowZipProgressRunnable(ZipTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZipTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        task.progressDialog = new ProgressDialog(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogCustom));
        task.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        task.progressDialog.setTitle("Please Wait");
        task.progressDialog.setMessage(fragment.getString(R.string.zipping_file));
        task.progressDialog.setCancelable(false);
        // The dialog is still created and stored when the activity is finishing; only showing it
        // is skipped, so the task's field is not left null.
        if (!fragment.activity.isFinishing()) {
            task.progressDialog.show();
        }
    }
}
