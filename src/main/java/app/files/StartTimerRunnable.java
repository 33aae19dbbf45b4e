/*
 * Starts, on the UI thread, the delay timer for a ListFilesTask. If the listing has not finished
 * within about 100 ms, the current list is cleared and the fragment's progress dialog is shown.
 * DismissProgressRunnable cancels the timer when results arrive, so a fast listing never shows the
 * dialog.
 */
package app.files;

import android.app.Activity;
import android.os.CountDownTimer;

import app.filemanager.FileManagerFragment;

public final class StartTimerRunnable implements Runnable {
    public final ListFilesTask task;

    public StartTimerRunnable(ListFilesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ListFilesTask task = this.task;
        FileManagerFragment fragment = task.fragment;
        Activity activity = fragment.getActivity();
        if (fragment.isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // onTick is empty, so the only effect is onFinish, which runs about 100 ms after start
            // unless the timer is cancelled first.
            task.timer = new CountDownTimer(100, 300) {
                @Override
                public final void onFinish() {
                    ListFilesTask task = StartTimerRunnable.this.task;
                    Activity activity = task.fragment.getActivity();
                    if (task.fragment.isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        task.fragment.fileList.clear();
                        task.fragment.fileAdapter.notifyDataSetChanged();
                        // Failures while showing the dialog are ignored; the list simply stays
                        // empty until results arrive.
                        try {
                            task.fragment.progressDialog.show();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }
}
