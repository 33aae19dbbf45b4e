/*
 * Handles a tap on a file row. Restricted entries open an access-denied dialog. Directories update
 * the fragment's title bar and path text and then load into the same list. Other files are offered
 * to other apps through an ACTION_VIEW chooser, typed as video, image, audio, APK or anything.
 * Failures while building or starting the intent show a toast.
 */
package app.explorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import java.io.File;
import java.util.List;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.model.FileItem;

public final class ItemClickListener implements View.OnClickListener {
    
    public final FileAdapter adapter;
    public final FileAdapter.ViewHolder holder;

    public ItemClickListener(FileAdapter adapter, FileAdapter.ViewHolder holder) {
        this.adapter = adapter; this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<FileItem> items = adapter.items;
        // Returns -1 when the holder is no longer bound to an adapter item, for example during
        // removal animations. The bounds check turns that into a no-op.
        int position = holder.getAbsoluteAdapterPosition();
        if (position < 0 || position >= items.size()) return;
        FileManagerFragment fragment = adapter.fragment;
        File file = items.get(position).file;
        fragment.emptyText.setVisibility(View.GONE);
        // Tests the directory the tap happened in, before loadDirectory() below changes it, so the
        // more button stays hidden while browsing from the root.
        if (fragment.currentDir.getAbsolutePath().equals("/")) {
            fragment.rootView.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        }
        else {
            fragment.rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        }
        if (FileUtils.isRestricted(file)) {
            Context context = new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial);
            new MaterialAlertDialogBuilder(context)
                    .setTitle(fragment.activity.getString(R.string.access_denied))
                    .setMessage(fragment.activity.getString(R.string.cant_open_dir, file.getName()))
                    .show();
            return;
        }
        if (file.isDirectory()) {
            String path = file.getAbsolutePath();
            // Trash paths are shown under the recycle-bin label. For example, "/sdcard/.Launcher
            // Trash/old" becomes the label followed by "/old", because the substring drops
            // everything before the label.
            if (path.contains(".Launcher Trash")) {
                String newPath = path.replace(".Launcher Trash", fragment.activity.getString(R.string.recycle_bin));
                int index = newPath.indexOf(fragment.activity.getString(R.string.recycle_bin));
                if (index != -1) {
                    newPath = newPath.substring(index);
                }
                fragment.pathText.setText(newPath);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_trash_fm);
            }
            else {
                fragment.pathText.setText(file.getAbsolutePath());
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
            }
            fragment.titleText.setText(file.getName());
            // Passes null as the second argument, as every other loadDirectory() call shown here
            // does.
            fragment.loadDirectory(file, null);
            return;
        }
        if (FileUtils.isRestricted(file) || file.isDirectory()) return;
        try {
            Intent intent = new Intent();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared with the package name plus
                // ".provider". A file outside that provider's configured paths throws
                // IllegalArgumentException, which ends in the toast.
                uri = FileProvider.getUriForFile(fragment.activity, fragment.activity.getPackageName() + ".provider", file);
            }
            else {
                uri = Uri.fromFile(file);
            }
            intent.setAction(Intent.ACTION_VIEW);
            if (FileUtils.isVideo(fragment.activity, file)) {
                intent.setDataAndType(uri, "video/*");
            }
            else {
                String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
                if (fileMimeType != null && fileMimeType.toLowerCase().startsWith("image/")) {
                    intent.setDataAndType(uri, "image/*");
                }
                else if (FileUtils.isAudio(fragment.activity, file)) {
                    intent.setDataAndType(uri, "audio/*");
                }
                else {
                    String apkMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
                    if (apkMimeType != null && apkMimeType.toLowerCase().contains("application/vnd.android.package-archive")) {
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
                    }
                    else {
                        intent.setDataAndType(uri, "*/*");
                    }
                }
            }
            // The chooser is shown even when one app is the default, letting the user pick each
            // time. ActivityNotFoundException and similar failures fall to the catch below.
            fragment.startActivity(Intent.createChooser(intent, fragment.activity.getString(R.string.open_using)));
        }
        catch (Exception e) {
            Toast.makeText(fragment.activity, "Unable to open file", Toast.LENGTH_LONG).show();
        }
    }
}
