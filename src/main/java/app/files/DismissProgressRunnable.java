/*
 * Runs on the UI thread when a directory listing finishes. It cancels the listing's delay timer so
 * that the timer can no longer show the loading dialog, then dismisses that dialog if it is
 * already showing.
 */
package app.files;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import app.filemanager.FileManagerFragment;

public final class DismissProgressRunnable implements Runnable {
    public final ListFilesTask task;

    public DismissProgressRunnable(ListFilesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ListFilesTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        Activity activity = fragment.getActivity();
        // Nothing is touched when the fragment is detached or its activity is finishing or
        // destroyed.
        if (fragment.isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            task.timer.cancel();
            Dialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                // A failed dismiss is logged rather than thrown, so onPostExecute, which runs this
                // runnable directly on the UI thread, still applies the new list.
                try {
                    fragment.progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("FileManagerFragment", "Error dismissing progressDialog", e);
                }
            }
        }
    }
}
