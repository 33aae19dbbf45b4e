/*
 * Rename dialog handler that hides the keyboard opened for the name field and then dismisses the
 * dialog without renaming anything.
 */
package app.files;

import android.content.DialogInterface;
import android.widget.EditText;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;

public final class DismissRenameClickListener implements DialogInterface.OnClickListener {

    public final FileManagerFragment fragment;

    public final EditText nameField;

    public DismissRenameClickListener(FileManagerFragment fragment, EditText nameField) {
        this.fragment = fragment;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileUtils.hideKeyboard(fragment.activity, nameField);
        dialog.dismiss();
    }
}
