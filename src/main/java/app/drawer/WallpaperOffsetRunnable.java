/*
 * Sends a horizontal wallpaper offset to WallpaperManager for the desktop's window, with the
 * vertical offset fixed at 0.
 */
package app.drawer;

import android.app.WallpaperManager;
import android.util.Log;

import com.sytenia.s20launcher.widget.Desktop;

/**
 * Updates the wallpaper offset for the desktop's current scroll position.
 */
public final class WallpaperOffsetRunnable implements Runnable {
    public final Desktop desktop;
    /**
     * Passed as the x offset, which WallpaperManager expects in the range 0 to 1.
     */
    public final float offset;

    public WallpaperOffsetRunnable(Desktop pDesktop, float pOffset) {
        desktop = pDesktop;
        offset = pOffset;
    }

    @Override
    public final void run() {
        // Any exception is logged and dropped, so a failed update never escapes run.
        try {
            WallpaperManager.getInstance(desktop.getContext()).setWallpaperOffsets(desktop.getWindowToken(), offset, 0);
        } catch (Exception e) {
            Log.e("Desktop", "Error in onPageScrolled", e);
        }
    }
}
