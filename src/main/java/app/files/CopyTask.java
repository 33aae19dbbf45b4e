/*
 * Copies or moves the file held as pending in FileUtils into a destination on a background thread.
 * onPreExecute builds a spinner dialog whose cancel button sets the CancelFlag that copyFile
 * receives. doInBackground copies the file, hands the non-null scanned paths to the media scanner
 * and, when the pending mode is 1, deletes the source. onPostExecute then posts
 * PostExecuteRunnable on success or ToastErrorTask on failure.
 */
package app.files;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.launcher.galaxys20.ultra.R;

import java.io.File;
import java.util.ArrayList;

import app.appmanager.CancelFlag;
import app.appmanager.ClearBackupOnScan;
import app.appmanager.FileUtils;
import app.callbacks.ToastErrorTask;
import app.filemanager.FileManagerFragment;
import app.operations.OperationCallback;

@SuppressWarnings("unchecked")
public final class CopyTask extends AsyncTask {

    public final FileManagerFragment fragment;

    /**
     * Mode 1 selects the moving title and message and clears the pending file after success; any
     * other value behaves as a copy.
     */
    public final int moveMode;
    public final OperationCallback callback;
    public final CancelFlag cancelFlag;
    /**
     * Created on the UI thread by onPreExecute's runnable even when the fragment is detached, but
     * shown only when it is attached; PostExecuteRunnable dismisses it.
     */
    public ProgressDialog progressDialog;

    public CopyTask(FileManagerFragment fragment, int moveMode, OperationCallback callback) {
        this.fragment = fragment;
        this.moveMode = moveMode;
        this.callback = callback;
        // Each task owns a fresh flag, so cancelling one copy does not affect other tasks.
        CancelFlag cancelFlag = new CancelFlag();
        cancelFlag.cancelled = false;
        this.cancelFlag = cancelFlag;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // params[0] is the destination File given to execute.
        File dest = (File) params[0];
        boolean success = false;
        FragmentActivity activity = fragment.activity;
        // With nothing pending the task returns false, and onPostExecute reports that through
        // ToastErrorTask.
        if (FileUtils.getPendingFile() != null) {
            // The source is captured before copying, because it is deleted afterwards when the
            // pending mode is 1.
            File source = new File(FileUtils.getPendingFile().getParent(),
                    FileUtils.getPendingFile().getName());
            if (FileUtils.copyFile(FileUtils.getPendingFile(), dest, cancelFlag, activity)) {
                success = true;
                // scannedPaths may contain null slots, so it is compacted into a new array first;
                // for example [a, null, b] becomes [a, b].
                if (FileUtils.scannedPaths != null) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < FileUtils.scannedPaths.length; i++) {
                        if (FileUtils.scannedPaths[i] != null) {
                            paths.add(FileUtils.scannedPaths[i]);
                        }
                    }
                    FileUtils.scannedPaths = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        FileUtils.scannedPaths[i] = paths.get(i);
                    }
                    // An empty array is not handed to the scanner.
                    if (FileUtils.scannedPaths.length > 0) {
                        MediaScannerConnection.scanFile(activity, FileUtils.scannedPaths, null,
                                new ClearBackupOnScan());
                    }
                }
                // Completes a move by removing the source; a source that is not a plain file also
                // gets a media store update for its old path.
                if (FileUtils.getPendingMode() == 1) {
                    if (source.isFile()) {
                        FileUtils.deleteFile(activity, source);
                    } else {
                        FileUtils.deleteFile(activity, source);
                        FileUtils.updateMediaStore(activity, source);
                    }
                }
            }
        }
        return success;
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean success = (Boolean) result;
        FileManagerFragment fragment = this.fragment;
        if (success) {
            // Only a move clears the pending file, so a copied file stays pending.
            if (moveMode == 1) {
                FileUtils.setPendingFile(null, 0);
            }
            fragment.activity.runOnUiThread(new PostExecuteRunnable(this));
            return;
        }
        fragment.activity.runOnUiThread(new ToastErrorTask(this, 1));
    }

    @Override
    public final void onPreExecute() {
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CopyTask task = CopyTask.this;
                FileManagerFragment fragment = task.fragment;
                task.progressDialog = new ProgressDialog(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogCustom));
                task.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                task.progressDialog.setTitle("Copying");
                // A detached fragment's getString throws, so in that case the dialog is built but
                // never shown.
                if (fragment.isAdded()) {
                    String message = fragment.getString(R.string.copying_path, FileUtils.getPendingFile().getName());
                    if (task.moveMode == 1) {
                        message = fragment.getString(R.string.moving_path, FileUtils.getPendingFile().getName());
                        task.progressDialog.setTitle("Moving");
                    }
                    task.progressDialog.setMessage(message);
                    // "Run in background" only dismisses the dialog; the copy keeps going.
                    task.progressDialog.setButton(fragment.getString(R.string.run_in_background), new DismissClickListener());
                    task.progressDialog.setButton2(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CopyTask task = CopyTask.this;
                            CancelFlag cancelFlag = task.cancelFlag;
                            // Set under the flag's own monitor because the worker thread holds the
                            // same object through copyFile.
                            synchronized (cancelFlag) {
                                cancelFlag.cancelled = true;
                            }
                        }
                    });
                    task.progressDialog.show();
                }
            }
        });
    }
}
