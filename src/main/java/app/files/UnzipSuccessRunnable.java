/*
 * UI-thread success step of an UnzipTask. It dismisses the progress dialog, sends each direct
 * child of the task's file to the media store, reloads the current directory and shows a toast
 * saying decompression finished.
 */
package app.files;

import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;

public final class UnzipSuccessRunnable implements Runnable {
    public final UnzipTask task;

    public UnzipSuccessRunnable(UnzipTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        UnzipTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        task.progressDialog.dismiss();
        // Only the direct children of task.file are updated, not the entries nested below them.
        for (File file : task.file.listFiles()) {
            FileUtils.updateMediaStore(fragment.activity, file);
        }
        fragment.loadDirectory(fragment.currentDir, null);
        Toast.makeText(fragment.activity, R.string.file_decompressed, Toast.LENGTH_LONG).show();
    }
}
