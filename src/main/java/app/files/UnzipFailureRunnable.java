/*
 * UI-thread failure step of an UnzipTask. It dismisses the progress dialog and shows a generic
 * unzipping error dialog; the directory is not reloaded, so the listing stays as it was.
 */
package app.files;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

public final class UnzipFailureRunnable implements Runnable {
    public final UnzipTask task;

    public UnzipFailureRunnable(UnzipTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        UnzipTask task = this.task;
        task.progressDialog.dismiss();
        FileManagerFragment fragment = task.fragment;
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial)).setIcon(R.drawable.alert_icon).setTitle(fragment.getString(R.string.error)).setMessage(fragment.getString(R.string.unzipping_error)).show();
    }
}
