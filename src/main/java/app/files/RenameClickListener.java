package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.filemanager.SelectionHolder;

/**
 * Renames one file to the typed name, updates the media index for both paths and reloads the
 * directory. Any failure shows an error dialog.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final File file;
    public final FileManagerFragment fragment;
    public final Activity activity;

    public RenameClickListener(EditText nameField, File file, SelectionHolder selectionHolder, FileManagerFragment fragment,
                        FragmentActivity activity) {
        this.nameField = nameField;
        this.file = file;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileManagerFragment fragment = this.fragment;
        EditText nameField = this.nameField;
        String newName = nameField.getText().toString();
        // A regular file keeps its old extension if none was typed. For example, "notes" typed for
        // "a.txt" becomes "notes.txt". Directories, and an empty name (which renameTo refuses), are
        // taken exactly as typed.
        if (!newName.isEmpty() && FileUtils.getExtension(newName).equals("") && this.file.isFile() && !FileUtils.getExtension(file.getName()).equals("")) {
            newName = newName + "." + FileUtils.getExtension(file.getName());
        }
        try {
            File file = this.file;
            File parent = file.getParentFile();
            File newFile = new File(parent, newName);
            // renameTo reports failure by returning false rather than throwing, so this branch and
            // the catch both show the error dialog. Another existing file's name fails too, as
            // renameTo would replace that file; the file's own name is no clash.
            if ((newFile.exists() && !newFile.equals(file)) || !file.renameTo(new File(parent, newName))) {
                new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.getActivity(), R.style.AlertDialogMaterial)).setTitle(fragment.getString(R.string.error)).setMessage(fragment.getString(R.string.rename_failed, file.getName())).show();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.rename_toast, file.getName(), newName), Toast.LENGTH_LONG).show();
                // The check uses the new path, since the old one no longer exists after a
                // successful rename.
                boolean isDirectory = newFile.isDirectory();
                Activity activity = this.activity;
                // Both the old and new paths are reported. The new path of a directory goes
                // through the directory variant.
                if (isDirectory) {
                    FileUtils.updateMediaStore(activity, file);
                    FileUtils.updateMediaStoreDirectory(activity, newFile);
                } else {
                    FileUtils.updateMediaStore(activity, file);
                    FileUtils.updateMediaStore(activity, newFile);
                }
                // The reload makes the list show the new name.
                fragment.loadDirectory(fragment.currentDir, null);
            }
        } catch (Exception e) {
            Log.e("RenameClickListener", "Error occurred while renaming path", e);
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.getActivity(), R.style.AlertDialogMaterial)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(fragment.getString(R.string.error)).setMessage(fragment.getString(R.string.rename_failed, file.getName())).show();
        }
        // This runs on success and failure alike, so the keyboard never stays up after the dialog
        // closes.
        FileUtils.hideKeyboard(fragment.activity, nameField);
        dialog.dismiss();
    }
}
