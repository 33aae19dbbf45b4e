/*
 * UI-thread success step of a DeleteTask. It closes the progress dialog, updates the media store
 * for the file's path, reports success to the callback and reloads the current directory so the
 * removed entry disappears.
 */
package app.files;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.operations.OperationCallback;

public final class FinishDeleteRunnable implements Runnable {
    public final DeleteTask task;

    public FinishDeleteRunnable(DeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DeleteTask task = this.task;
        task.progressDialog.dismiss();
        FileManagerFragment fragment = task.fragment;
        FileUtils.updateMediaStore(fragment.activity, task.file);
        OperationCallback<Void> callback = task.callback;
        if (callback != null) {
            callback.onSuccess();
        }
        fragment.loadDirectory(fragment.currentDir, null);
    }
}
