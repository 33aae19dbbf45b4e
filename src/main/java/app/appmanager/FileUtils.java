package app.appmanager;

// file-manager helpers' imports
import android.content.UriPermission;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.model.FileItem;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdSize;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.AppEntry;

/**
 * Static helpers shared across the launcher: units, toasts, animations, app launch, storage and files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // ---- launcher, UI and backup helpers ----

    /**
     * Converts density-independent pixels to whole pixels with the system display density.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Edge-to-edge helper: paints the view's background with color (0 leaves the background as it
     * is) and pads the view by the system-bar insets, at the top always and at the bottom when
     * padBottom is set. The insets arrive once the view is attached, so it can be called before the
     * window exists.
     */
    public static void applyColor(View view, int color, final boolean padBottom) {
        if (color != 0) {
            view.setBackgroundColor(color);
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left, top + bars.top, right, padBottom ? bottom + bars.bottom : bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Makes the view visible and fades it in from transparent over ms milliseconds.
     */
    public static void fadeIn(long ms, View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(ms).start();
    }

    /**
     * Fades the view out over ms milliseconds, then removes it from the layout (GONE).
     */
    public static void fadeOut(long ms, final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(ms).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    /**
     * Shows the view at once, without starting from transparent; a partly faded view is brought
     * back to full opacity within ms milliseconds.
     */
    public static void showQuick(long ms, View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(ms).start();
    }

    /**
     * Plays a short press (scale down and back) on the view, then runs the action.
     */
    public static void runWithClickAnimation(final View view, final Runnable action) {
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80L).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(80L).withEndAction(action).start()).start();
    }

    /**
     * Haptic feedback for a long press on the view.
     */
    public static void vibrate(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * Hides the soft keyboard opened for the given field.
     */
    public static void hideKeyboard(Activity activity, View field) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }

    /**
     * Draws the drawable into a new width x height bitmap; the drawable's bounds are kept.
     */
    public static Bitmap scaleToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Anchored adaptive banner size for the container's width (the screen width before layout).
     */
    public static AdSize getAdSize(Activity activity, ViewGroup container) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float widthPixels = container.getWidth();
        if (widthPixels == 0f) {
            widthPixels = metrics.widthPixels;
        }
        int adWidth = (int) (widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * True when the active network offers internet access.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Minutes from a "yyyy-MM-dd HH:mm:ss" stamp (the "setTime" format) until now; 0 when the stamp
     * is empty or does not parse.
     */
    public static long minutesSince(String stamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp);
            return (System.currentTimeMillis() - date.getTime()) / 60000L;
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * True when at least the given number of minutes have passed since sinceMillis.
     */
    public static boolean isElapsedSince(long minutes, long sinceMillis) {
        return System.currentTimeMillis() - sinceMillis >= minutes * 60000L;
    }

    /**
     * Launches the app through the home screen, which handles its own package, work profiles and
     * the ad count.
     */
    public static void startApp(Context context, AppEntry entry) {
        HomeActivity home = context instanceof HomeActivity ? (HomeActivity) context : HomeActivity.instance;
        if (home != null) {
            home.launchAppItem(context, entry);
        } else {
            context.startActivity(createLaunchIntent(entry));
        }
    }

    /**
     * The launcher intent of an app entry, started in a new task.
     */
    public static Intent createLaunchIntent(AppEntry entry) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(entry.packageName, entry.className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Reads an intent stored with Intent.toUri(0); null for an empty or malformed string.
     */
    public static Intent parseIntent(String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Shares an image. With a package name the share goes to that app, otherwise to a chooser.
     */
    public static void shareImage(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Puts a widget view into its host container, taking it out of any previous parent first.
     */
    public static void handleWidgetView(ViewGroup host, View widgetView) {
        if (widgetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) widgetView.getParent()).removeView(widgetView);
        }
        host.removeAllViews();
        host.addView(widgetView);
    }

    /**
     * Folder on shared storage that holds backup.zip.
     */
    public static File getBackupDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "Launcher Backup");
    }

    /**
     * Writes backup.zip of the settings and the desktop database into the backup folder.
     */
    public static void createBackup(Activity activity) {
        new CreateBackupCallback(activity).onClick(null, null);
    }

    /**
     * Restores backup.zip from the backup folder; the process ends after a restore.
     */
    public static void restoreBackup(Activity activity) {
        new RestoreBackupCallback(activity).onClick(null, null);
    }

    /**
     * Asks the media scanner to index a file. A folder is made visible (e.g. over USB) by
     * scanning a temporary file inside it, which DeleteBackupOnScan deletes and rescans.
     */
    public static void scanFile(Activity activity, File file) {
        if (file.isDirectory()) {
            File temp = new File(file, ".scan_" + System.currentTimeMillis());
            try {
                if (!temp.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
            MediaScannerConnection.scanFile(activity, new String[]{temp.getAbsolutePath()}, null,
                    new DeleteBackupOnScan(activity, temp));
        } else {
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /**
     * Scans a path again, e.g. after its file was deleted, so the media store drops it.
     */
    public static void rescanFile(Activity activity, File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Whether the app may use shared storage: all-files access on API 30+, the read/write
     * permissions below. Unless requestCode is -1 (check only), a missing grant is asked for with
     * that request code.
     */
    public static boolean hasStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            if (requestCode != -1) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
            }
            return false;
        }
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted && requestCode != -1) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        return granted;
    }

    /**
     * Creates the folder parentPath/name (with any missing parents); true when it was made.
     */
    public static boolean createDirectory(Context context, String parentPath, CharSequence name) {
        return new File(parentPath, name.toString()).mkdirs();
    }

    /**
     * The Music folder at the root of shared storage.
     */
    public static File getMusicDir() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }


    // ---- file-manager helpers: clipboard, copy, delete, unzip, media store, storage access ----

    /**
     * The file manager's clipboard: the file cut or copied last (null = empty) and its mode, 0
     * copy or 1 cut (move).
     */
    private static File pendingFile;
    private static int pendingMode;
    /**
     * Paths written by the last copyFile, handed to the media scanner; null slots are allowed.
     */
    public static String[] scannedPaths;

    public static void setPendingFile(File file, int mode) {
        pendingFile = file;
        pendingMode = mode;
    }

    public static File getPendingFile() {
        return pendingFile;
    }

    public static int getPendingMode() {
        return pendingMode;
    }

    /**
     * Copies source (a file or a whole folder) to destDir/source's name, creating destDir when
     * missing and overwriting what is there. A copy onto itself or into its own folder tree is
     * refused. Stops with false as soon as flag is cancelled. Destinations on a removable volume
     * that java.io cannot write go through the granted document tree. The written paths end up
     * in scannedPaths.
     */
    public static boolean copyFile(File source, File destDir, CancelFlag flag, Context context) {
        File target = new File(destDir, source.getName());
        try {
            String sourcePath = source.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(sourcePath) || targetPath.startsWith(sourcePath + File.separator)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        List<String> written = new ArrayList<>();
        boolean copied;
        if (isRestrictedPath(destDir) && !destDir.canWrite()) {
            DocumentFile dir = getDocumentFile(context, destDir);
            copied = dir != null && copyToDocument(context, source, dir, destDir, flag, written);
        } else {
            copied = (destDir.isDirectory() || destDir.mkdirs()) && copyTree(source, target, flag, written);
        }
        scannedPaths = written.toArray(new String[0]);
        return copied;
    }

    private static boolean isCancelled(CancelFlag flag) {
        if (flag == null) return false;
        synchronized (flag) {
            return flag.cancelled;
        }
    }

    /**
     * Copies in to out in 8 KB steps; false when cancelled part way.
     */
    private static boolean copyStream(InputStream in, OutputStream out, CancelFlag flag) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (isCancelled(flag)) return false;
            out.write(buffer, 0, read);
        }
        return true;
    }

    private static boolean copyTree(File source, File target, CancelFlag flag, List<String> written) {
        if (isCancelled(flag)) return false;
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null || (!target.isDirectory() && !target.mkdirs())) return false;
            written.add(target.getAbsolutePath());
            for (File child : children) {
                if (!copyTree(child, new File(target, child.getName()), flag, written)) return false;
            }
            return true;
        }
        boolean complete;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            complete = copyStream(in, out, flag);
        } catch (IOException e) {
            Log.e("FileUtils", "Error copying " + source + " to " + target, e);
            complete = false;
        }
        if (!complete) {
            // A cancelled or failed copy leaves no partial file.
            target.delete();
            return false;
        }
        written.add(target.getAbsolutePath());
        return true;
    }

    private static boolean copyToDocument(Context context, File source, DocumentFile dir, File dirPath,
                                          CancelFlag flag, List<String> written) {
        if (isCancelled(flag)) return false;
        DocumentFile existing = dir.findFile(source.getName());
        File targetPath = new File(dirPath, source.getName());
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            DocumentFile sub = existing != null && existing.isDirectory() ? existing : dir.createDirectory(source.getName());
            if (children == null || sub == null) return false;
            written.add(targetPath.getAbsolutePath());
            for (File child : children) {
                if (!copyToDocument(context, child, sub, targetPath, flag, written)) return false;
            }
            return true;
        }
        if (existing != null) existing.delete();
        String mimeType = getMimeType(source);
        DocumentFile document = dir.createFile(mimeType != null ? mimeType : "application/octet-stream", source.getName());
        if (document == null) return false;
        boolean complete;
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(document.getUri())) {
            complete = out != null && copyStream(in, out, flag);
        } catch (IOException e) {
            Log.e("FileUtils", "Error copying " + source + " to " + document.getUri(), e);
            complete = false;
        }
        if (!complete) {
            document.delete();
            return false;
        }
        written.add(targetPath.getAbsolutePath());
        return true;
    }

    /**
     * Deletes file, and a folder with everything in it. On a removable volume that java.io cannot
     * write, the granted document tree does the delete. True when the file is gone.
     */
    public static boolean deleteFile(Context context, File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(context, child);
                }
            }
        }
        if (file.delete() || !file.exists()) return true;
        if (isRestrictedPath(file)) {
            DocumentFile document = getDocumentFile(context, file);
            return document != null && document.delete();
        }
        return false;
    }

    /**
     * Extracts the zip item.file into its own folder. Entries that would land outside that folder
     * ("../x") fail the whole unzip, and so does a file that is not a zip (no entries).
     */
    public static boolean unzipFile(Context context, FileItem item) {
        File destDir = item.file.getParentFile();
        int entries = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(item.file)))) {
            String base = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) return false;
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) return false;
                } else {
                    File parent = out.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) return false;
                    try (OutputStream os = new FileOutputStream(out)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
                entries++;
            }
        } catch (IOException e) {
            Log.e("FileUtils", "Error unzipping " + item.file, e);
            return false;
        }
        return entries > 0;
    }

    /**
     * Tells the media index that file changed: an existing path is scanned, a removed one (and,
     * for a folder, everything under it) loses its rows.
     */
    public static void updateMediaStore(Context context, File file) {
        String path = file.getAbsolutePath();
        if (file.exists()) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA + " LIKE ?",
                    new String[]{path, path + "/%"});
        } catch (Exception e) {
            // Rows owned by other apps may not be removed (Android 10+); the scanner drops them later.
            Log.w("FileUtils", "Could not remove media rows of " + path, e);
        }
    }

    /**
     * Scans dir and every file under it, e.g. a folder that was just renamed.
     */
    public static void updateMediaStoreDirectory(Context context, File dir) {
        List<String> paths = new ArrayList<>();
        collectPaths(dir, paths);
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    private static void collectPaths(File file, List<String> paths) {
        paths.add(file.getAbsolutePath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectPaths(child, paths);
            }
        }
    }

    /**
     * Entries the app cannot open: unreadable ones, and Android/data and Android/obb, which are
     * closed to apps from Android 11. They show with a lock as "system path".
     */
    public static boolean isRestricted(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && file.getAbsolutePath().matches(".*/Android/(data|obb)(/.*)?")) {
            return true;
        }
        return !file.canRead();
    }

    /**
     * Folders the file manager will not list: hidden ones and restricted ones. The caller lets the
     * trash folder through.
     */
    public static boolean isProtectedDir(File dir) {
        return dir.isHidden() || isRestricted(dir);
    }

    /**
     * Entries left out of a listing: anything that is neither a regular file nor a folder
     * (device nodes, broken links).
     */
    public static boolean isExcluded(File file) {
        return !file.isFile() && !file.isDirectory();
    }

    /**
     * Root of the removable volume (SD card, USB drive) holding file, e.g. "/storage/ABCD-1234";
     * null on the primary storage.
     */
    private static String volumeRoot(File file) {
        String path = file.getAbsolutePath();
        for (String prefix : new String[]{"/storage/", "/mnt/media_rw/"}) {
            if (path.startsWith(prefix) && path.length() > prefix.length()) {
                int end = path.indexOf('/', prefix.length());
                String root = end < 0 ? path : path.substring(0, end);
                if (!root.equals("/storage/emulated") && !root.equals("/storage/self")) return root;
            }
        }
        return null;
    }

    /**
     * True when dir is on a removable volume, where java.io writes fail and SAF is needed.
     */
    public static boolean isRestrictedPath(File dir) {
        return dir != null && volumeRoot(dir) != null;
    }

    /**
     * The persisted, writable tree grant that covers file, or null.
     */
    private static Uri findTreeUri(Context context, File file) {
        String root = volumeRoot(file);
        if (root == null) return null;
        String volumeId = new File(root).getName();
        String relative = file.getAbsolutePath().length() > root.length() ? file.getAbsolutePath().substring(root.length() + 1) : "";
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission()) continue;
            String treeId;
            try {
                treeId = DocumentsContract.getTreeDocumentId(permission.getUri());
            } catch (Exception e) {
                continue;
            }
            // A tree id reads "<volume id>:<folder inside the volume>", "" for the volume root.
            int colon = treeId.indexOf(':');
            if (colon < 0 || !treeId.substring(0, colon).equals(volumeId)) continue;
            String treePath = treeId.substring(colon + 1);
            if (treePath.isEmpty() || relative.equals(treePath) || relative.startsWith(treePath + "/")) {
                return permission.getUri();
            }
        }
        return null;
    }

    /**
     * True when a persisted tree grant (request code 10) covers dir's volume, so file jobs there
     * can run through SAF; false means access must be asked for.
     */
    public static boolean hasSafAccess(Context context, File dir) {
        return dir != null && findTreeUri(context, dir) != null;
    }

    /**
     * Asks the user to grant the volume rootDir (or, when unknown, the one holding currentPath)
     * through the document-tree picker. The result comes back to the activity with request code 10.
     */
    public static void requestSafPermission(Activity activity, File rootDir, String currentPath) {
        if (rootDir == null && currentPath != null) {
            String root = volumeRoot(new File(currentPath));
            if (root != null) rootDir = new File(root);
        }
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && rootDir != null) {
            StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = storageManager.getStorageVolume(rootDir);
            if (volume != null) intent = volume.createOpenDocumentTreeIntent();
        }
        if (intent == null) intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Root paths of the removable volumes, e.g. "/storage/ABCD-1234".
     */
    public static String[] getStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Entry 0 is the primary storage; the others are removable volumes.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) roots.add(dirs[i].getAbsolutePath().split("/Android")[0]);
        }
        // A USB drive has no entry there; the file manager lists it as /storage/<uuid>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
                if (!volume.isPrimary() && volume.getUuid() != null) roots.add("/storage/" + volume.getUuid());
            }
        }
        return roots.toArray(new String[0]);
    }

    /**
     * The document for file inside its volume's granted tree, found folder by folder; null without
     * a grant or when a part of the path is missing.
     */
    public static DocumentFile getDocumentFile(Context context, File file) {
        Uri treeUri = findTreeUri(context, file);
        if (treeUri == null) return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        String root = volumeRoot(file);
        String relative = file.getAbsolutePath().length() > root.length() ? file.getAbsolutePath().substring(root.length() + 1) : "";
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        String treePath = treeId.substring(treeId.indexOf(':') + 1);
        String rest = treePath.isEmpty() ? relative : relative.substring(treePath.length());
        for (String part : rest.split("/")) {
            if (part.isEmpty()) continue;
            document = document.findFile(part);
            if (document == null) return null;
        }
        return document;
    }

    public static String getMimeType(File file) {
        String extension = getExtension(file.getName()).toLowerCase(Locale.ROOT);
        return extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isVideo(Context context, File file) {
        String mimeType = getMimeType(file);
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudio(Context context, File file) {
        String mimeType = getMimeType(file);
        return mimeType != null && mimeType.startsWith("audio/");
    }

    /**
     * Text after the last '.', without it; "" when there is none (a leading dot of a hidden name
     * does not count).
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Human-readable size: bytes below 1 KB, else one decimal of the largest unit, e.g. "1.2 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB", "PB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }
}
