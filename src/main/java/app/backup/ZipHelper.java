/*
 * Copies the launcher's preferences file and desktop database into a zip, and writes them back
 * from one. createBackup first flushes pending preference edits and checkpoints the database so
 * the files on disk are complete. It then stores each existing file under its path relative to the
 * data folder. restoreBackup closes the shared database and writes back only the entries matching
 * those two paths, so the same constants decide both what is saved and what is accepted.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.appmanager.AppDrawerPageModel;
import app.core.AppContainer;
import app.files.AppLocator;
import app.prefs.PreferenceStore;

/**
 * Backup of the launcher's settings and desktop: backup.zip holds the "app" preferences file
 * (shared_prefs/app.xml) and the desktop database (databases/home.db), under those paths relative
 * to the app's data folder.
 */
public final class ZipHelper {
    /**
     * Entry names double as paths relative to the app's data folder.
     */
    static final String PREFS_ENTRY = "shared_prefs/" + PreferenceStore.FILE_NAME + ".xml";
    static final String DATABASE_ENTRY = "databases/" + AppDrawerPageModel.DATABASE_NAME;

    private ZipHelper() {
    }

    public static void createBackup(Context context, String zipPath) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        // Pending preference writes reach the file, and the database log is folded into the main
        // file, before they are copied.
        context.getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE).edit().commit();
        SQLiteDatabase db = pageModel().getDatabase();
        Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        cursor.moveToFirst();
        cursor.close();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String name : new String[]{PREFS_ENTRY, DATABASE_ENTRY}) {
                File file = new File(dataDir, name);
                // A missing file is skipped, so the zip can hold one entry or none.
                if (!file.exists()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Errors are only logged; a partly written zip may be left at zipPath.
            Log.e("ZipHelper", "Backup failed", e);
        }
    }

    /**
     * Puts the files of backup.zip back. The caller ends the process afterwards, so that nothing
     * read before the restore is used again.
     */
    public static void restoreBackup(Context context, String zipPath) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        // The database is closed before its file is overwritten.
        pageModel().close();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = entry.getName();
                if (!name.equals(PREFS_ENTRY) && !name.equals(DATABASE_ENTRY)) {
                    continue;
                }
                File file = new File(dataDir, name);
                // Creates the subfolder when the data folder has none yet.
                file.getParentFile().mkdirs();
                if (name.equals(DATABASE_ENTRY)) {
                    // Old log and journal files are removed so SQLite does not apply them to the
                    // restored database.
                    new File(file.getPath() + "-wal").delete();
                    new File(file.getPath() + "-shm").delete();
                    new File(file.getPath() + "-journal").delete();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // copy takes only this entry's bytes.
                    copy(zip, out);
                }
            }
        } catch (IOException e) {
            Log.e("ZipHelper", "Restore failed", e);
        }
    }

    private static AppDrawerPageModel pageModel() {
        return ((AppContainer) AppLocator.getInstance()).pageModel;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks and closes neither stream; the callers own both.
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}
