/*
 * Dialog button callback that writes the launcher backup. It makes sure the backup directory
 * exists, zips the data into backup.zip there through ZipHelper, and then refreshes the app
 * container's storage.
 */
package app.appmanager;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.backup.ZipHelper;
import app.core.AppContainer;
import app.files.AppLocator;

import java.io.File;

public final class CreateBackupCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    public CreateBackupCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        File backupPath = FileUtils.getBackupDir(activity);
        if (!backupPath.exists()) {
            // The result of mkdirs is not checked, and the directory is passed to
            // FileUtils.scanFile only when it was just created.
            backupPath.mkdirs();
            FileUtils.scanFile(activity, backupPath);
        }
        File zipFile = new File(FileUtils.getBackupDir(activity), "backup.zip");
        ZipHelper.createBackup(activity, zipFile.toString());
        ((AppContainer) AppLocator.getInstance()).storage.refresh();
    }
}
