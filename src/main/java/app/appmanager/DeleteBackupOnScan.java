/*
 * Scan completion listener that deletes the given backup file and then rescans it through
 * FileUtils; the path and uri of the scan are ignored.
 */
package app.appmanager;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class DeleteBackupOnScan implements MediaScannerConnection.OnScanCompletedListener {
    public final File file;
    public final Activity activity;

    public DeleteBackupOnScan(Activity activity, File file) {
        this.file = file;
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        file.delete();
        FileUtils.rescanFile(activity, file);
    }
}
