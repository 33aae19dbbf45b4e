/*
 * Builds a zip archive in the background. doInBackground takes the target folder, posts the
 * progress dialog to the UI thread, streams every file into its own entry and reports success. On
 * success, onPostExecute hands over to CreateFolderRunnable. On failure it dismisses
 * progressDialog if that was set and shows a toast.
 */
package app.files;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.filemanager.FileManagerFragment;
import app.model.FileItem;

/**
 * Compresses the given files into folder/name, where folder is the first parameter (the current
 * directory). Entry names are relative to folder, so selected folders keep their structure.
 */
public final class ZipTask extends AsyncTask<File, Void, Boolean> {
    public final FileManagerFragment fragment;
    public final ArrayList<FileItem> files;
    public final String name;
    public File folder;
    public ProgressDialog progressDialog;

    public ZipTask(FileManagerFragment fragment, ArrayList<FileItem> files, String name) {
        this.fragment = fragment;
        // A copy, since the fragment clears its list at the next compression.
        this.files = new ArrayList<>(files);
        this.name = name;
    }

    @Override
    public Boolean doInBackground(File... params) {
        folder = params[0];
        // Posted without waiting, so compression starts while the dialog is still being shown.
        fragment.activity.runOnUiThread(new ShowZipProgressRunnable(this));
        File zipFile = new File(folder, name);
        // The trailing separator stops /sdcard/Doc from matching /sdcard/Docs. With folder
        // /sdcard/Docs, /sdcard/Docs/sub/a.txt becomes entry sub/a.txt, while a file outside
        // folder is stored under its bare name.
        String base = folder.getAbsolutePath() + File.separator;
        byte[] buffer = new byte[8192];
        // Try-with-resources closes the archive before the catch runs, so the delete below acts on
        // a closed file.
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (FileItem item : files) {
                File file = item.file;
                String path = file.getAbsolutePath();
                String entryName = path.startsWith(base) ? path.substring(base.length()) : file.getName();
                // A repeated entry name makes ZipOutputStream throw, which fails the task and
                // deletes the whole archive.
                out.putNextEntry(new ZipEntry(entryName));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            Log.e("ZipTask", "Error zipping into " + zipFile, e);
            // No half-written archive is left behind.
            zipFile.delete();
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        if (success) {
            fragment.activity.runOnUiThread(new CreateFolderRunnable(this));
            return;
        }
        if (progressDialog != null && !fragment.activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // getString needs an attached fragment, so the toast is skipped once it is detached.
        if (fragment.isAdded()) {
            Toast.makeText(fragment.activity, fragment.getString(R.string.generic_operation_failed), Toast.LENGTH_LONG).show();
        }
    }
}
