/*
 * Writes the activity's bitmap as a PNG into the external images collection of the media store,
 * then hands control back to the UI thread through WallpaperSaveTask. The UI step is posted on
 * every path, including a missing bitmap or a failed write. imageUri carries the result between
 * the two steps: it is null unless the write finished.
 */
package app.callbacks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import java.io.File;
import java.io.OutputStream;

/**
 * Background job of "save to gallery": writes the shown wallpaper as a PNG into the shared
 * Pictures collection, leaves its uri in imageUri (null when nothing was written) and reports
 * through WallpaperSaveTask on the UI thread.
 */
public final class GallerySaveTask implements Runnable {
    public final FullScreenImageActivity activity;

    public GallerySaveTask(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first so a null bitmap, a null insert result or an exception leaves null rather
        // than the uri of an earlier save.
        activity.imageUri = null;
        Bitmap bitmap = activity.bitmap;
        if (bitmap != null) {
            // The millisecond suffix gives each save a new name, for example
            // "<imageName>_<millis>.png", or "wallpaper_<millis>.png" when imageName is null.
            String fileName = (activity.imageName == null ? "wallpaper" : activity.imageName) + "_" + System.currentTimeMillis() + ".png";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // On Q and later the media store places the file by RELATIVE_PATH; older versions take
            // an absolute path in DATA under the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                values.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath());
            }
            ContentResolver resolver = activity.getContentResolver();
            try {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // try-with-resources closes the stream even if compress throws; PNG is
                    // lossless, so the quality value 100 has no effect.
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // Set only after the write and close ran without an exception.
                    activity.imageUri = uri;
                }
            } catch (Exception e) {
                Log.e("GallerySaveTask", "Could not save the wallpaper", e);
            }
        }
        // Reached on every path, so the UI step runs even when nothing was saved.
        activity.runOnUiThread(new WallpaperSaveTask(activity));
    }
}
