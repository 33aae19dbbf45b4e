package app.appmanager;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.backup.ZipHelper;

import java.io.File;

public final class RestoreBackupCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    public RestoreBackupCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        File backupPath = FileUtils.getBackupDir(activity);
        if (backupPath.exists()) {
            // Restores whenever backup.zip is there; other entries (such as the temporary file of a
            // folder scan) do not matter.
            if (new File(backupPath, "backup.zip").exists()) {
                File zipFile = new File(FileUtils.getBackupDir(activity), "backup.zip");
                ZipHelper.restoreBackup(activity, zipFile.toString());
                // The process ends right after restoring, so no in-memory state from before the
                // restore carries on.
                System.exit(0);
                return;
            }
            // Without backup.zip, the directory is deleted and the backup reported missing;
            // File.delete only removes an empty directory.
            backupPath.delete();
            Toast.makeText(activity, "Backup not found", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "Backup not found", Toast.LENGTH_LONG).show();
    }
}
