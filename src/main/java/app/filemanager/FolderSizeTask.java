/*
 * Computes the total size of the fragment's selectedItem on a worker thread, then shows its
 * properties on the UI thread. A directory is walked breadth-first with a queue, adding the length
 * of each non-directory entry, and a file uses its own length. The result is written to
 * selectedItem.size before the UI step, which dismisses progressDialog when it can and opens
 * PropertiesDialog.
 */
package app.filemanager;

import android.util.Log;

import java.io.File;
import java.util.LinkedList;

import app.files.PropertiesDialog;
import app.model.FileItem;

public final class FolderSizeTask implements Runnable {
    public final FileMenuClickListener owner;

    public FolderSizeTask(FileMenuClickListener owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        FileMenuClickListener owner = this.owner;

        FileManagerFragment fileManagerFragment = owner.fragment;

        FileItem selectedItem = fileManagerFragment.selectedItem;
        // selectedItem must be non-null here; the properties menu case checks it before starting
        // this task.
        File selectedFile = selectedItem.file;
        long folderSize = 0;

        if (selectedFile != null && selectedFile.exists()) {
            if (selectedFile.isDirectory()) {
                // iterative BFS
                LinkedList<File> dirQueue = new LinkedList<>();
                dirQueue.add(selectedFile);

                // Example: a folder holding a 10-byte file and a subfolder with 5- and 7-byte
                // files adds 10 on the first pass and 12 on the second, for 22; directories
                // themselves add nothing.
                while (!dirQueue.isEmpty()) {
                    File currentDir = dirQueue.remove(0);
                    if (!currentDir.exists()) continue;

                    File[] entries = currentDir.listFiles();
                    // listFiles returns null for a directory that cannot be read, so such folders,
                    // like empty ones, add zero.
                    if (entries == null || entries.length == 0) continue;

                    for (File file : entries) {
                        if (file.isDirectory()) {
                            dirQueue.add(file); // queue subdirectory
                        } else {
                            folderSize += file.length();
                        }
                    }
                }
            } else {
                folderSize = selectedFile.length();
            }
        }

        // store result and update UI
        selectedItem.size = folderSize;
        fileManagerFragment.activity.runOnUiThread(new Runnable() {
            @Override public final void run() {
                FileMenuClickListener owner = FolderSizeTask.this.owner;

                try {
                    // The dialog is dismissed only while it is showing, the fragment is attached
                    // and the activity is not finishing; any exception is logged and properties
                    // are still shown.
                    if (owner.fragment.progressDialog.isShowing() && // Check if fragment is attached and activity is not finishing
                            owner.fragment.isAdded() && !owner.fragment.activity.isFinishing()) {
                        owner.fragment.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("FileManagerFragment", // Use Log.e for error logging
                            "Error dismissing progress dialog in showProperties", e); // Log the exception
                }

                FileManagerFragment fileManagerFragment = owner.fragment;

                FileItem selectedItem = fileManagerFragment.selectedItem;

                PropertiesDialog.showProperties(fileManagerFragment.activity,
                        selectedItem);

            }
        });
    }
}
