/*
 * Deletes one file in the background while a non-cancelable spinner is shown. doInBackground posts
 * ShowDeleteProgressRunnable, clears the pending file if it is the one being removed, and then
 * calls deleteFile. onPostExecute posts FinishDeleteRunnable on success; on failure it restores
 * the pending file and posts FailDeleteRunnable.
 */
package app.files;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.operations.OperationCallback;

@SuppressWarnings("unchecked")
public final class DeleteTask extends AsyncTask {
    public static final int DEFAULT_CODE = 0;
    public final FileManagerFragment fragment;

    public ProgressDialog progressDialog;
    /**
     * Set at the start of doInBackground; the progress, finish and failure runnables read it for
     * the file's name and path.
     */
    public File file;
    /**
     * Set when the file being deleted was the pending one and doInBackground cleared it.
     */
    public boolean wasPending;

    /**
     * Never null, because the constructor substitutes a LoggingCallback.
     */
    public final OperationCallback<Void> callback;

    public DeleteTask(FileManagerFragment fragment, OperationCallback<Void> callback) {
        this.fragment = fragment;
        if (callback != null) {
            this.callback = callback;
        } else {
            this.callback = new LoggingCallback();
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // The file is stored before the progress runnable is posted, because that runnable reads
        // file.getName().
        File file = (File) params[0];
        this.file = file;
        boolean success = false;
        FileManagerFragment fragment = this.fragment;
        fragment.activity.runOnUiThread(new ShowDeleteProgressRunnable(this));
        try {
            // Canonical paths are compared so that two spellings of one path, such as one through
            // a symlink or one containing "..", still match.
            if (FileUtils.getPendingFile() != null && FileUtils.getPendingFile().getCanonicalPath()
                    .equals(file.getCanonicalPath())) {
                wasPending = true;
                FileUtils.setPendingFile(null, FileUtils.getPendingMode());
            }

            success = FileUtils.deleteFile(fragment.activity, file);
        } catch (Exception e) {
            Log.e("DeleteTask", "Error deleting file in Trasher background: " + this.file, e);
        }
        return success;
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean success = (Boolean) result;
        FileManagerFragment fragment = this.fragment;
        if (success) {
            fragment.activity.runOnUiThread(new FinishDeleteRunnable(this));
        } else {
            // On failure a pending file that doInBackground cleared is set as pending again with
            // the current mode; another pending file stays as it is.
            if (wasPending) FileUtils.setPendingFile(this.file, FileUtils.getPendingMode());
            fragment.activity.runOnUiThread(new FailDeleteRunnable(this));
        }
    }
}
