/*
 * Performs one step of a multi-file copy or move held in the fragment's selectedFiles list. It
 * takes the head entry, registers it with FileUtils as the pending file in move or copy mode
 * according to isMove, and starts a CopyTask into currentDir with pasteCallback. Each run handles
 * at most one file, and once the list is empty it only shows a completion toast.
 */
package app.filemanager;

import android.content.Context;
import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.appmanager.FileUtils;
import app.files.CopyTask;

public final class CopyMoveNextRunnable implements Runnable {
    public final CopyMoveListener copyMoveStep;

    public CopyMoveNextRunnable(CopyMoveListener copyMoveStep) {
        this.copyMoveStep = copyMoveStep;
    }
    @Override
    public final void run() {
        FileManagerFragment fileManagerFragment = this.copyMoveStep.fragment;

        // With a null list the run does nothing, not even the toast.
        if (fileManagerFragment.selectedFiles == null) return;

        if (fileManagerFragment.selectedFiles.isEmpty()) {
            // The toast needs the fragment's activity, so it is skipped when the fragment is no
            // longer attached.
            if (!fileManagerFragment.isAdded()) return;
            if (fileManagerFragment.isMove) {
                Context context = fileManagerFragment.activity;
                Toast.makeText(context, context
                        .getString(R.string.move_complete), Toast.LENGTH_LONG).show();
            } else {
                Context context = fileManagerFragment.activity;
                Toast.makeText(context, context
                        .getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
            }
        } else {
            // Take next file from the list
            File fileToCopy = fileManagerFragment.selectedFiles.get(0).file;
            // The head is removed before the task starts, so whichever run comes next takes the
            // following entry.
            fileManagerFragment.selectedFiles.remove(0);

            // Ensure proper clipboard mode
            if (fileManagerFragment.isMove) {
                // Mode 1 marks a move and 0 a copy, the same values the cut and copy menu items
                // set; CopyTask gets the mode back through getPendingMode.
                FileUtils.setPendingFile(fileToCopy, 1);
            } else {
                FileUtils.setPendingFile(fileToCopy, 0);
            }

            // Execute a single file copy/move
            CopyTask copyTask = new CopyTask(fileManagerFragment,
                    FileUtils.getPendingMode(),
                    fileManagerFragment.pasteCallback
            );

            copyTask.execute(fileManagerFragment.currentDir); // Only the File parameter is needed
        }
    }
}
