package app.explorer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Runs on the adapter's executor. It reads the icon out of an APK file off the main thread and
 * posts it to the row through DrawableUpdater.
 */
public final class ApkIconTask implements Runnable {
    public final FileAdapter.ViewHolder holder;
    public final File file;

    public ApkIconTask(FileAdapter.ViewHolder holder, File file) {
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void run() {
        String path = file.getAbsolutePath();
        Drawable drawable = null;
        // An unreadable or broken APK leaves the drawable null, so the row keeps ic_android.
        try {
            PackageManager pm = holder.itemView.getContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // The archive's own resources hold the icon, so point the info at the file.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                drawable = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
        }
        holder.itemView.post(new DrawableUpdater(path, holder, drawable));
    }
}
