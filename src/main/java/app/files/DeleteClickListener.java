/*
 * Dialog button handler that starts a DeleteTask for the one captured file, passing on the
 * fragment and callback; inside DeleteTask a null callback becomes a LoggingCallback.
 */
package app.files;

import android.content.DialogInterface;

import app.filemanager.FileManagerFragment;

import java.io.File;

import app.operations.OperationCallback;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final FileManagerFragment fragment;
    public final OperationCallback callback;
    public final File file;

    public DeleteClickListener(FileManagerFragment fragment, OperationCallback callback, File file) {
        this.fragment = fragment;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new DeleteTask(fragment, callback).execute(new File[]{file});
    }
}
