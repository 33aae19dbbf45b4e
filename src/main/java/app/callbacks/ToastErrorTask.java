/*
 * Reports a failure on the UI thread, with the case chosen by an integer kind. Kind 0 treats
 * target as a Context and shows the backup-error toast. Any other kind treats it as a CopyTask,
 * closes its progress dialog and shows a generic failure toast through its file manager fragment.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Toast;

import app.appmanager.FileUtils;
import app.files.CopyTask;
import app.filemanager.FileManagerFragment;

import com.launcher.galaxys20.ultra.R;

/**
 * Generic runnable for showing error toasts and handling common error handling across multiple activities.
 */
public final class ToastErrorTask implements Runnable {
    public final int actionKind;
    public final Object target;

    public ToastErrorTask(Object target, int actionKind) {
        this.actionKind = actionKind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (actionKind) {
            case 0:
                Context context = (Context) target;
                FileUtils.showToast(context, R.string.toast_backup_error);
                break;
            default:
                CopyTask task = (CopyTask) target;
                FileManagerFragment fileManagerFragment = task.fragment;
                
                if (task.progressDialog.isShowing() && fileManagerFragment.isAdded() && !fileManagerFragment.activity.isFinishing()) {
                    task.progressDialog.dismiss();
                }
                
                if (fileManagerFragment.isAdded()) {
                    // getString on a fragment that is not added throws IllegalStateException, so
                    // the toast is guarded by isAdded; the application context keeps the toast
                    // apart from the fragment's activity.
                    Toast.makeText(fileManagerFragment.activity.getApplicationContext(), fileManagerFragment.getString(R.string.generic_operation_failed), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
