/*
 * Deletes the next file in the fragment's selectedFiles list by removing the head entry and
 * starting a DeleteTask for it with deleteCallback. When the list is empty, it shows a finished
 * toast instead.
 */
package app.filemanager;

import android.widget.Toast;

import java.io.File;

import app.files.DeleteTask;

    public final class DeleteNextRunnable implements Runnable {
        public final FileOperationListener deleteStep;

        public DeleteNextRunnable(FileOperationListener deleteStep) {
            this.deleteStep = deleteStep;
        }

        @Override
        public final void run() {
            FileManagerFragment fileManagerFragment = this.deleteStep.fragment;

            if (fileManagerFragment.selectedFiles.isEmpty()) {
                Toast.makeText(fileManagerFragment.activity, "File(s) deleted", Toast.LENGTH_LONG).show();
            } else {
                File deleteFile = fileManagerFragment.selectedFiles.get(0).file; // File to delete
                // Removing the head first means each run deletes a different entry until the list
                // is empty.
                fileManagerFragment.selectedFiles.remove(0); // Remove from list

             // Reuse same callback
                new DeleteTask(fileManagerFragment,
                        fileManagerFragment.deleteCallback).execute(deleteFile); // Execute delete for this file
            }
        }
    }
