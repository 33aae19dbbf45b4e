/*
 * Builds and shows the spinner dialog for a DeleteTask on the UI thread, naming the file being
 * deleted. The dialog is not cancelable and is stored on the task, so the finish and failure
 * runnables can dismiss it.
 */
package app.files;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.view.ContextThemeWrapper;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

public final class ShowDeleteProgressRunnable implements Runnable {
    public final DeleteTask task;

    public ShowDeleteProgressRunnable(DeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DeleteTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        try {
            task.progressDialog = new ProgressDialog(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogCustom));
            task.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            task.progressDialog.setTitle("Please Wait");
            task.progressDialog.setMessage(fragment.getString(R.string.deleting_path, task.file.getName()));
            task.progressDialog.setCancelable(false);
            task.progressDialog.show();
        } catch (IllegalStateException e) {
            Log.e("DeleteTask", "Error showing wait dialog in Trasher", e);
        }
    }
}
