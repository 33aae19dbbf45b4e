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

import app.appmanager.FileUtils;
import lombok.SneakyThrows;
import v0.a_2;
import v0.b_2;
import v0.c_2;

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

        // With storage permission: paths that are not restricted use renameInPlace; restricted
        // paths either request access or create the folder through the document tree.
        if (FileUtils.hasStoragePermission(fileManagerFragment.activity)) {
            String path = fileManagerFragment.currentDir.getAbsolutePath();
            if (!FileUtils.isRestrictedPath(fileManagerFragment.currentDir)) {
                // Create the folder directly for non-restricted paths
                if (FileUtils.renameInPlace(fileManagerFragment.activity,
                        path, name)) {
                    // The list is reloaded only on success. Hiding the keyboard, the media scan
                    // and dismissing the dialog happen either way.
                    fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                }

                FileUtils.hideKeyboard(fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity,
                        new File(path + File.separator + name.toString()));
                AlertDialog renameDialog = this.dialog;
                renameDialog.dismiss();
                return;
            }

            // A false result requests access and returns. The dialog stays open, so the user can
            // retry after granting access.
            if (!FileUtils.needsSafAccess(fileManagerFragment.activity, fileManagerFragment.currentDir)) {
                // For Android 9 and below, show root permission dialog if no SAF access is available
                if (currentApiVersion > 28) {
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
            String path2 = fileManagerFragment.currentDir.getAbsolutePath();
            boolean exists = false;
            // The document tree is used only when currentDir is under keys[0]. Otherwise the
            // dialog is only dismissed.
            if (path2.startsWith(keys[0])) {
                File file = new File(fileManagerFragment.currentDir.getAbsolutePath());
                String newName = name.toString();
                a_2 documentFile = FileUtils.getDocumentFile(fileManagerFragment.activity, file);
                if (documentFile != null) {
                    c_2 treeNode = (c_2) documentFile;
                    Context context = treeNode.a;
                    Uri uri = treeNode.b;
                    Uri createdUri = null;

                    try {
                        // The directory MIME type makes createDocument create a folder. Any
                        // failure leaves createdUri null and no folder is recorded.
                        Uri result = DocumentsContract.createDocument(context.getContentResolver(), uri, "vnd.android.document/directory", newName);
                        createdUri = result;
                    } catch (Exception e) {
                    }

                    c_2 createdFolder = null;
                    if (createdUri != null) {
                        createdFolder = new c_2(context, createdUri);
                    }

                    c_2 folderDocument = createdFolder;
                    if (folderDocument != null) {
                        Context folderContext = folderDocument.a;
                        Uri folderUri = folderDocument.b;
                        ContentResolver contentResolver = folderContext.getContentResolver();
                        Cursor c = null;

                        // check that the new folder can be queried
                        try {
                            try {
                                // exists becomes true only if the query returns at least one row.
                                // A failed or null query ends up in the catch and is logged.
                                c = contentResolver.query(folderUri, new String[]{"document_id"}, null, null, null);
                                if (c.getCount() > 0) {
                                    exists = true;
                                }
                            } catch (Exception e) {
                                Log.w("DocumentFile", "Failed query: " + e);
                            }
                        } finally {
                            // Runs whether or not the query succeeded.
                            b_2.a(c);
                        }
                    }
                }

                if (exists) {
                    fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                }

                FileUtils.hideKeyboard(fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity, new File(fileManagerFragment.currentDir.getAbsolutePath() +
                        File.separator + name.toString()));
            }

            AlertDialog renameDialog = this.dialog;
            renameDialog.dismiss();

        } else {
            // Otherwise create the folder in place
            if (FileUtils.renameInPlace(fileManagerFragment.activity, fileManagerFragment.
                    currentDir.getAbsolutePath(), name )) {
                fileManagerFragment.loadDirectory(fileManagerFragment.currentDir, null);
                FileUtils.hideKeyboard( fileManagerFragment.activity, editText);
                FileUtils.scanFile(fileManagerFragment.activity, new File(fileManagerFragment.currentDir.getAbsolutePath() +
                        File.separator + name.toString()));
                AlertDialog renameDialog = this.dialog;
                renameDialog.dismiss();
            }
        }
    }
}
