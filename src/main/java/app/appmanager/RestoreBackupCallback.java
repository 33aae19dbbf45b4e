package app.appmanager;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.activity.SettingsActivity;

import app.backup.ZipHelper;

import java.io.File;

public final class RestoreBackupCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    public RestoreBackupCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        File backupPath = FileUtils.getBackupDir(activity);
        if (backupPath.exists()) {
            File[] files = backupPath.listFiles();
            // Restores only when the backup directory holds exactly one entry; the path handed on
            // is always backup.zip, whatever that single entry is named.
            if (files != null && files.length == 1) {
                File zipFile = new File(FileUtils.getBackupDir(activity), "backup.zip");
                ZipHelper.restoreBackup(activity, zipFile.toString());
                // The process ends right after restoring, so no in-memory state from before the
                // restore carries on.
                System.exit(0);
                return;
            }
            // With zero or several entries, the directory is deleted and the backup reported
            // missing; File.delete only removes an empty directory.
            backupPath.delete();
            Toast.makeText(activity, "Backup not found", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "Backup not found", Toast.LENGTH_LONG).show();
    }
}
