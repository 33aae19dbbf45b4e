/*
 * Dialog button handler that closes the dialog, takes the fragment's file adapter out of selection
 * mode, and then asks the adapter to rebind every row.
 */
package app.files;

import android.content.DialogInterface;

import app.explorer.FileAdapter;
import app.filemanager.FileManagerFragment;

public final class ClearSelectionClickListener implements DialogInterface.OnClickListener {
    public final FileManagerFragment fragment;

    public ClearSelectionClickListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FileAdapter fileAdapter = fragment.fileAdapter;
        fileAdapter.selectionMode = false;
        fileAdapter.notifyDataSetChanged();
    }
}
