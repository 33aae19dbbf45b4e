/*
 * Builds the list of files to compress from the fragment's current selection. Then, on the UI
 * thread, it starts a ZipTask that writes a timestamped archive into the current directory.
 * Selected folders go to collectFilesRecursively, and plain files go straight into the fragment's
 * allFiles list, which ZipTask receives. After starting the task it closes the options menu,
 * reloads the directory and resets the selection and clipboard flags. If allFiles ends up empty,
 * it only shows a toast.
 */
package app.filemanager;

import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.files.ZipTask;
import app.model.FileItem;

public final class CompressRunnable implements Runnable {
    public final MoreMenuItemClickListener menuListener;

    public CompressRunnable(MoreMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public final void run() {
        FileManagerFragment fileManagerFragment = menuListener.fragment;

        // allFiles is fragment state that outlives a run, so it is emptied first; otherwise files
        // gathered for an earlier archive would be zipped again.
        if (!fileManagerFragment.allFiles.isEmpty()) {
            fileManagerFragment.allFiles.clear();
        }

        // Refreshes selectedFiles, which the loop below reads, so it must run before the loop.
        fileManagerFragment.collectSelectedItems();

        // Collect selected items for compression
        if (!fileManagerFragment.selectedFiles.isEmpty()) {
            for (int i = 0; i < fileManagerFragment.selectedFiles.size(); i++) {
                FileItem fileItem = fileManagerFragment.selectedFiles.get(i);
                if (fileItem != null) {
                    File file = fileItem.file;
                    // A directory is not added as an entry itself; it is passed to
                    // collectFilesRecursively instead.
                    if (file.isDirectory()) {
                        // Collect files recursively if it's a directory
                        fileManagerFragment.collectFilesRecursively(file);
                    } else {
                        // Add the file to be compressed
                        fileManagerFragment.allFiles.add(fileItem);
                    }
                }
            }
        }

        // Perform UI updates on the main thread
        fileManagerFragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                if (menuListener.fragment.allFiles.size() == 0) {
                    Toast.makeText(menuListener.fragment.activity, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                } else {
                    // Generate archive file name based on the current date
                    Calendar calendar = Calendar.getInstance();
                    // The pattern yields fourteen digits, year down to second, so the name is
                    // Zipped- followed by those digits and .zip.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String formattedDate = dateFormat.format(calendar.getTime());

                    // Archive file name: Zipped-<timestamp>.zip
                    String archiveName = "Zipped-" + formattedDate + ".zip";

                    // Execute zip task to compress the selected files/folders
                    new ZipTask(menuListener.fragment, menuListener.fragment.allFiles, archiveName)
                            .execute(menuListener.fragment.currentDir);

                    menuListener.fragment.optionsMenu.dismiss();

                    menuListener.fragment.loadDirectory(menuListener.fragment.currentDir, null);
                    // Leaving selection mode and clearing the clipboard flag before notifying the
                    // adapter makes the list redraw without selection state.
                    menuListener.fragment.fileAdapter.selectionMode = false;
                    menuListener.fragment.clipboardActive = false;
                    menuListener.fragment.fileAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
