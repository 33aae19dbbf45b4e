/*
 * Shows a read-only properties dialog for one listing entry. For the external storage root it
 * shows total and free space, computed from StatFs block counts. For any other entry it shows the
 * absolute path, the modification date in the device's date format, and the formatted size. A null
 * activity or item shows nothing.
 */
package app.files;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.appmanager.FileUtils;
import app.model.FileItem;
import app.util.SizeFormatter;

public final class PropertiesDialog {
    public static final int DEFAULT_MODE = 0;

    public static void showProperties(FragmentActivity activity, FileItem item) {
        if (activity != null && item != null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial))
                .setTitle(activity.getString(R.string.properties_for, item.name));
            File file = item.file;
            // If canonical path resolution throws, the entry is treated as an ordinary file.
            boolean isStorage = false;
            try {
                // Canonical forms let a path reached through a symlink or containing ".." still
                // match the storage root.
                isStorage = file.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
            } catch (Exception e) {}
            CharSequence[] items;
            if (isStorage) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Casting to long before multiplying keeps large volumes from overflowing int; for
                // example, 30,000,000 blocks of 4096 bytes is 122,880,000,000 bytes, far above the
                // int limit.
                long available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
                items = new CharSequence[]{

                    activity.getString(R.string.total_capacity,
                        FileUtils.formatBytes((long) stat.getBlockCount() * stat.getBlockSize())),

                    activity.getString(R.string.free_space, FileUtils.formatBytes(available))
                };
            } else {
                items = new CharSequence[]{

                    activity.getString(R.string.filepath_is, item.file.getAbsolutePath()),

                    activity.getString(R.string.mtime_is,
                        DateFormat.getDateFormat(activity).format(item.modified)),

                    activity.getString(R.string.size_is, SizeFormatter.format(item.size))
                };
            }
            builder.setItems(items, new EmptyClickListener())
                .setPositiveButton(android.R.string.ok, new DismissClickListener()).show();
        }
    }
}
