/*
 * Dialog button handler that asks FileUtils to request SAF access from rootDir for the fragment's
 * current directory path, then cancels the dialog.
 */
package app.filemanager;

import android.content.DialogInterface;

import app.appmanager.FileUtils;

/**
 * Requests SAF access for the current directory.
 */
public final class OpenFileClickListener implements DialogInterface.OnClickListener {

    public final FileManagerFragment fragment;

    public OpenFileClickListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileManagerFragment fileManagerFragment = this.fragment;

        FileUtils.requestSafPermission(fileManagerFragment.activity,
                fileManagerFragment.rootDir, fileManagerFragment
                        .currentDir.getAbsolutePath());
        // Cancelling, unlike dismissing, also runs any cancel listener set on the dialog before
        // closing it.
        dialog.cancel();
    }
}
