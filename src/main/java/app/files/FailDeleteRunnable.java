/*
 * UI-thread failure step of a DeleteTask. It reports a generic Exception to the callback, closes
 * the progress dialog and shows an error dialog naming the file that could not be deleted.
 */
package app.files;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;
import app.operations.OperationCallback;

public final class FailDeleteRunnable implements Runnable {
    public final DeleteTask task;

    public FailDeleteRunnable(DeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DeleteTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        OperationCallback<Void> callback = task.callback;
        if (callback != null) {
            // The Exception carries no message, so the cause of the failure is not passed on to
            // the callback.
            callback.onFailure(new Exception());
        }
        task.progressDialog.dismiss();
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial)).setIcon(R.drawable.alert_icon).setTitle(fragment.getString(R.string.error)).setMessage(fragment.getString(R.string.delete_failed, task.file.getName())).show();
    }
}
