package app.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Background job of "set as wallpaper" and the share actions: writes the shown wallpaper to a
 * cache file, leaves its content uri in imageUri, then on the UI thread either opens the system's
 * "set as" chooser for result 12 or shares it (ActivityActionTask kind 0).
 */
public final class WallpaperExportTask implements Runnable {
    public final FullScreenImageActivity activity;
    public final boolean setWallpaper;

    public WallpaperExportTask(FullScreenImageActivity activity, boolean setWallpaper) {
        this.activity = activity;
        this.setWallpaper = setWallpaper;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.bitmap;
        if (bitmap == null) {
            return;
        }
        try {
            File dir = new File(activity.getCacheDir(), "images");
            dir.mkdirs();
            File file = new File(dir, (activity.imageName == null ? "wallpaper" : activity.imageName) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (Exception e) {
            Log.e("WallpaperExportTask", "Could not write the wallpaper", e);
            return;
        }
        if (setWallpaper) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                    .setDataAndType(activity.imageUri, "image/png")
                    .putExtra("mimeType", "image/png")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> activity.startActivityForResult(
                    Intent.createChooser(intent, activity.getString(R.string.set_wallpaper_chooser)), 12));
        } else {
            activity.runOnUiThread(new ActivityActionTask(activity, 0));
        }
    }
}
