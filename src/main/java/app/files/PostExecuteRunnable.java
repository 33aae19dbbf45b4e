/*
 * UI-thread success step of a CopyTask. It dismisses the progress dialog only while the dialog is
 * showing and the fragment and activity are still usable, reports success to the callback in
 * either mode, then reloads the current directory.
 */
package app.files;

import app.filemanager.FileManagerFragment;
import app.operations.OperationCallback;

public final class PostExecuteRunnable implements Runnable {
    public final CopyTask task;

    public PostExecuteRunnable(CopyTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        CopyTask task = this.task;
        OperationCallback callback = task.callback;
        FileManagerFragment fragment = task.fragment;
        if (task.progressDialog.isShowing() && fragment.isAdded() && !fragment.activity.isFinishing()) {
            task.progressDialog.dismiss();
        }

        if (task.moveMode == 0) {
            callback.onSuccess();
        } else {
            callback.onSuccess();
        }

        fragment.loadDirectory(fragment.currentDir, null);
    }
}
