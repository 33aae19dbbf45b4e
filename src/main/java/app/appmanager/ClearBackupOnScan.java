package app.appmanager;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class ClearBackupOnScan implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Clears the pending scan once the media scanner reports completion.
        FileUtils.scannedPaths = null;
        Objects.toString(uri);
    }
}
