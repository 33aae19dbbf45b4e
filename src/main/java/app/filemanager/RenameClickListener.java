package app.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

import com.launcher.galaxys20.ultra.R;

import app.appmanager.FileUtils;
import lombok.SneakyThrows;

/**
 * Creates a folder named after the text field in the current directory.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final EditText nameField;
    public final FileManagerFragment fragment;
    public final AlertDialog dialog;

    /**
     * dialog is dismissed on the paths below. The early return for an access request leaves it
     * open with the entered text.
     */
    public RenameClickListener(FileManagerFragment fragment, EditText nameField, AlertDialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    /**
     * Lets checked exceptions from the calls below leave onClick, which cannot declare them.
     */
    @SneakyThrows
    @Override
    public void onClick(View v) {
        EditText editText = this.nameField;
        CharSequence name = editText.getText();

        int currentApiVersion = Build.VERSION.SDK_INT;
        FileManagerFragment fileManagerFragment = this.fragment;

        // With storage permission: paths that are not restricted use createDirectory; restricted
        // paths either request access or create the folder through the document tree.
        if (FileUtils.hasStoragePermission(fileManagerFragment.activity, -1)) {
            String path = fileManagerFragment.currentDir.getAbsolutePath();
            if (!FileUtils.isRestrictedPath(fileManagerFragment.currentDir)) {
                // Create the folder directly for non-restricted paths
                if (FileUtils.createDirectory(fileManagerFragment.activity,
                        path, name)) {
                    // The list is reloaded only on success. Hiding the keyboard, the media scan
                    // and dismissing the dialog happen either way.
                    fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                }

                FileUtils.hideKeyboard(fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity,
                        new File(path + File.separator + name.toString()));
                dialog.dismiss();
                return;
            }

            // A false result requests access and returns. The dialog stays open, so the user can
            // retry after granting access.
            if (!FileUtils.hasSafAccess(fileManagerFragment.activity, fileManagerFragment.currentDir)) {
                // For Android 9 and below, show root permission dialog if no SAF access is available
                if (currentApiVersion > Build.VERSION_CODES.P) {
                    FileUtils.requestSafPermission(fileManagerFragment.activity,
                            fileManagerFragment.rootDir,
                            fileManagerFragment.currentDir.getAbsolutePath());
                } else {
                    FileManagerFragment.showRootPermissionDialog(fileManagerFragment,
                            fileManagerFragment.rootDir.getName());
                }
                return;
            }

            String[] keys = FileUtils.getStorageRoots(fileManagerFragment.activity);
            String currentPath = fileManagerFragment.currentDir.getAbsolutePath();
            boolean exists = false;
            // The document tree is used only when currentDir is under one of the removable
            // volumes' roots. Otherwise the dialog is only dismissed.
            boolean onVolume = false;
            for (String key : keys) onVolume |= currentPath.startsWith(key);
            if (onVolume) {
                File file = new File(fileManagerFragment.currentDir.getAbsolutePath());
                String newName = name.toString();
                DocumentFile documentFile = FileUtils.getDocumentFile(fileManagerFragment.activity, file);
                if (documentFile != null) {
                    // A failure leaves folderDocument null and no folder is recorded; exists is
                    // true only if the new folder can be queried. Otherwise a toast tells of it.
                    DocumentFile folderDocument = documentFile.createDirectory(newName);
                    exists = folderDocument != null && folderDocument.exists();
                }

                if (exists) {
                    fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                } else {
                    FileUtils.showToast(fileManagerFragment.activity, R.string.generic_operation_failed);
                }

                FileUtils.hideKeyboard(fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity, new File(fileManagerFragment.currentDir.getAbsolutePath() +
                        File.separator + name.toString()));
            }

            dialog.dismiss();

        } else {
            // Otherwise create the folder in place
            if (FileUtils.createDirectory(fileManagerFragment.activity, fileManagerFragment.
                    currentDir.getAbsolutePath(), name )) {
                fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                FileUtils.hideKeyboard( fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity, new File(fileManagerFragment.currentDir.getAbsolutePath() +
                        File.separator + name.toString()));
                dialog.dismiss();
            }
        }
    }
}
