/*
 * Extracts an archive in the background. doInBackground posts ShowUnzipProgressRunnable, calls
 * FileUtils.unzipFile for the stored FileItem and returns whether that succeeded; onPostExecute
 * then posts UnzipSuccessRunnable or UnzipFailureRunnable.
 */
package app.files;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.tasks.ShowUnzipProgressRunnable;
import app.model.FileItem;

@SuppressWarnings("unchecked")
public final class UnzipTask extends AsyncTask {
    public final FileManagerFragment fragment;
    public final FileItem item;

    public ProgressDialog progressDialog;
    /**
     * Set from params[0] in doInBackground; UnzipSuccessRunnable lists its children to update the
     * media store.
     */
    public File file;

    public UnzipTask(FileManagerFragment fragment, FileItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        File file = (File) params[0];
        this.file = file;
        boolean success = false;
        FileManagerFragment fragment = this.fragment;
        fragment.activity.runOnUiThread(new ShowUnzipProgressRunnable(this, 1));
        try {
            // The item given to the constructor, not params[0], is what gets extracted; any
            // exception counts as failure.
            success = FileUtils.unzipFile(fragment.activity, item);
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean success = (Boolean) result;
        FileManagerFragment fragment = this.fragment;
        if (success) {
            fragment.activity.runOnUiThread(new UnzipSuccessRunnable(this));
        } else {
            fragment.activity.runOnUiThread(new UnzipFailureRunnable(this));
        }
    }
}
