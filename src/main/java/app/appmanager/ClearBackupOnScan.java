/*
 * Media scan completion listener that resets FileUtils.scannedPaths to null once a scan finishes.
 */
package app.appmanager;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ClearBackupOnScan implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        FileUtils.scannedPaths = null;
    }
}
