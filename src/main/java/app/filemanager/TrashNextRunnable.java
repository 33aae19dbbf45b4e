/*
 * Moves the next entry in selectedFiles into trashDir by making it the pending file in move mode
 * and starting a CopyTask with trashCallback. The trash folder itself is not moved;
 * trashCallback.onSuccess is called for it directly. Once the list is empty, a toast is posted on
 * rootView 500 ms later.
 */
package app.filemanager;

import android.widget.Toast;

import java.io.File;

import app.appmanager.FileUtils;
import app.files.CopyTask;

public final class TrashNextRunnable implements Runnable {
    public final RefreshCallback trashStep;

    public TrashNextRunnable(RefreshCallback trashStep) {
        this.trashStep = trashStep;
    }

    @Override
    public final void run() {
        FileManagerFragment fileManagerFragment = this.trashStep.fragment;

        if (fileManagerFragment.selectedFiles == null) return;

        if (fileManagerFragment.selectedFiles.isEmpty()) {
            // All files moved to Trash
            fileManagerFragment.rootView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (trashStep.fragment.isAdded() && !trashStep.fragment.clipboardActive) {
                        Toast.makeText(trashStep.fragment.activity, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 500);
        } else {
            File nextFile = fileManagerFragment.selectedFiles.get(0).file;

         // Get file object from selected list

            // Remove file from list to avoid reprocessing
            fileManagerFragment.selectedFiles.remove(0);

            // Call again with the actual next file
            if (!nextFile.getName().equals(".Launcher Trash")) {
                // Mode 1 is the same move mode the cut menu item sets.
                FileUtils.setPendingFile(nextFile, 1);

                new CopyTask(fileManagerFragment,
                        FileUtils.getPendingMode(),
                        fileManagerFragment.trashCallback
                ).execute(fileManagerFragment.trashDir);
            } else {
                fileManagerFragment.trashCallback.onSuccess();
            }
        }
    }
}
