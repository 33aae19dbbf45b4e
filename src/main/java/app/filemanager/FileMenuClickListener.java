/*
 * Dispatches the file popup menu by item position: 0 is cut, 1 copy, 2 paste, 3 delete, 4 rename
 * and 5 properties. Cut and copy refresh the fragment's selectedFiles, hand only the first entry
 * to FileUtils as the pending file, and set isMove and clipboardActive; the other entries stay in
 * selectedFiles for later steps. Paste and delete check storage permission and whether currentDir
 * is restricted. They then act at once, record pendingAction and request SAF or root access, or
 * call handlePendingAction when access already exists. Rename works on shareFile and properties on
 * selectedItem, and every handled position ends by dismissing fileMenu.
 */
package app.filemanager;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;

import app.appmanager.FileUtils;
import app.operations.OperationCallback;
import app.files.ClearSelectionClickListener;
import app.files.DeleteClickListener;
import app.files.DismissRenameClickListener;
import app.files.PropertiesDialog;
import app.files.RenameClickListener;
import app.model.FileItem;
import app.model.PopupMenuItem;

/**
 * Handle menu item clicks
 */
public final class FileMenuClickListener implements OnMenuItemClickListener<PopupMenuItem> {

    /**
     * Fragment whose selection lists, flags, adapter and menus every case reads and changes.
     */
    public final FileManagerFragment fragment;

    public FileMenuClickListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only position decides the action and item is never read, so the order of the popup's entries
     * must match the cases below.
     */
    @Override
    public final void onItemClick(int position, PopupMenuItem item) {
        FileManagerFragment fileManagerFragment = this.fragment;
        switch (position) {
            case 0: {
                // CUT
                fileManagerFragment.collectSelectedItems();

                // collectSelectedItems refills selectedFiles from the current selection; a null or
                // empty result only shows a toast and leaves selection mode.
                if (fileManagerFragment.selectedFiles != null
                        && !fileManagerFragment.selectedFiles.isEmpty()) {

                    // clipboardActive is what lets the paste case proceed; paste, delete, rename
                    // and properties all clear it again.
                    fileManagerFragment.clipboardActive = true;

                    if (!fileManagerFragment.selectedFiles.isEmpty()) {
                        // remember it's a move, and move first item
                        fileManagerFragment.isMove = true;
                        // Only the first file goes into the FileUtils pending slot; the rest stay
                        // in selectedFiles, and paste tells confirmPaste whether any remain.
                        File sourceFile = fileManagerFragment.selectedFiles.get(0).file;
                        fileManagerFragment.selectedFiles.remove(0);

                        // moreFiles is measured after the removal: with three files selected two
                        // remain, so the multi-file toast is used; with one selected none remain,
                        // so the toast names that file.
                        boolean moreFiles = fileManagerFragment.selectedFiles.size() > 0;
                        FragmentActivity activity = fileManagerFragment.activity;

                        // put the first file on the clipboard in cut mode
                        FileUtils.setPendingFile(sourceFile,
                                1);

                        String message;
                        if (moreFiles) {
                            message = activity.getString(R.string.multi_cut_toast);
                        } else {
                            message = activity.getString(R.string.cut_toast,
                                    sourceFile.getName());
                        }

                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // Makes the activity rebuild its options menu now that a file is pending.
                        activity.invalidateOptionsMenu();
                        // Leaving selection mode and notifying the adapter redraws the list
                        // without selection.
                        fileManagerFragment.fileAdapter.selectionMode = false;
                        fileManagerFragment.fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(fileManagerFragment.getActivity(),
                            "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    fileManagerFragment.fileAdapter.selectionMode = false;
                    fileManagerFragment.fileAdapter.notifyDataSetChanged();
                }
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            // Same flow as cut, except that isMove is false and the pending file is set with mode
            // 0, the copy mode CopyMoveNextRunnable also uses.
            case 1: {
                // COPY
                fileManagerFragment.collectSelectedItems();

                if (fileManagerFragment.selectedFiles != null
                        && !fileManagerFragment.selectedFiles.isEmpty()) {

                    fileManagerFragment.clipboardActive = true;

                    if (!fileManagerFragment.selectedFiles.isEmpty()) {
                        // remember it's NOT a move as isMove == false
                        fileManagerFragment.isMove = false;
                        File sourceFile = fileManagerFragment.selectedFiles.get(0).file;
                        fileManagerFragment.selectedFiles.remove(0);

                        boolean moreFiles = fileManagerFragment.selectedFiles.size() > 0;
                        FragmentActivity activity = fileManagerFragment.activity;

                        // put the first file on the clipboard in copy mode
                        FileUtils.setPendingFile(sourceFile,
                                0);

                        String message;
                        if (moreFiles) {
                            message = activity.getString(R.string.multi_copied_toast);
                        } else {
                            message = activity.getString(R.string.copied_toast,
                                    sourceFile.getName());
                        }

                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        activity.invalidateOptionsMenu();
                        fileManagerFragment.fileAdapter.selectionMode = false;
                        fileManagerFragment.fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(fileManagerFragment.getActivity(),
                            "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    fileManagerFragment.fileAdapter.selectionMode = false;
                    fileManagerFragment.fileAdapter.notifyDataSetChanged();
                }
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            case 2: {
                // PASTE
                if(fileManagerFragment.clipboardActive) {
                    // With storage permission, a restricted currentDir needs SAF or root access
                    // before pasting; without it, confirmPaste is called for any directory.
                    if (FileUtils.hasStoragePermission(fileManagerFragment.activity, -1)) {
                        if (fileManagerFragment.selectedFiles != null) {
                            // True when selectedFiles still holds entries besides the one already
                            // pending; for example, cutting three files leaves two, so it is true.
                            boolean moreFiles = !fileManagerFragment.selectedFiles.isEmpty();
                            if (!FileUtils.isRestrictedPath(fileManagerFragment.currentDir)) {
                                fileManagerFragment.confirmPaste(moreFiles);
                            } else {
                                // pendingAction is set before both branches, whether access is
                                // requested now or is already present and handlePendingAction is
                                // called at once.
                                fileManagerFragment.pendingAction = "paste";
                                // When hasSafAccess returns false, access is requested and the
                                // action waits. When it returns true, the action runs at once.
                                if (!FileUtils.hasSafAccess(fileManagerFragment.activity, fileManagerFragment.currentDir)) {
                                    // Only request SAF on Android 10+ (SDK > 28)
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                        // VERSION_CODES.P is API 28, so the SAF request runs on
                                        // API 29 and above; older versions get the root permission
                                        // dialog, named after rootDir.
                                        FileUtils.requestSafPermission(fileManagerFragment.activity,
                                                fileManagerFragment.rootDir,
                                                fileManagerFragment.currentDir.getAbsolutePath());
                                    } else {
                                        // On Android 9 and below, show root permission dialog
                                        FileManagerFragment.showRootPermissionDialog(fileManagerFragment,
                                                fileManagerFragment.rootDir.getName());
                                    }
                                } else {
                                    // SAF access available, process paste directly
                                    fileManagerFragment.handlePendingAction();
                                }
                            }
                        }
                    } else {
                        if (fileManagerFragment.selectedFiles != null) {
                            boolean moreFiles = !fileManagerFragment.selectedFiles.isEmpty();
                            fileManagerFragment.confirmPaste(moreFiles);
                        }
                    }
                } else {
                    Toast.makeText(fileManagerFragment.getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    fileManagerFragment.fileAdapter.selectionMode = false;
                    fileManagerFragment.fileAdapter.notifyDataSetChanged();
                }
                // Cleared after every paste attempt, including those waiting for access and the
                // toast path, so another paste needs a fresh cut or copy.
                fileManagerFragment.clipboardActive = false;
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            // Clearing clipboardActive first means a pending cut or copy can no longer be pasted
            // through position 2 after a delete.
            case 3: {
                // DELETE
                fileManagerFragment.clipboardActive = false;

                // A currentDir path that contains the trash folder's name sends deletion through a
                // confirmation dialog instead of the permission checks below.
                if (fileManagerFragment.currentDir.getAbsolutePath().contains(".Launcher Trash")) {
                    fileManagerFragment.collectSelectedItems();

                    // With nothing selected, this only leaves selection mode, and no toast is
                    // shown.
                    if (fileManagerFragment.selectedFiles == null // nothing selected
                            || fileManagerFragment.selectedFiles.isEmpty()) {
                        fileManagerFragment.fileAdapter.selectionMode = false;
                        fileManagerFragment.fileAdapter.notifyDataSetChanged();
                    }
                    else {
                        if (!fileManagerFragment.selectedFiles.isEmpty()) {
                            // ask before deleting permanently from the trash
                            File deleteFile = fileManagerFragment.selectedFiles.get(0).file;
                            // The head file is passed to DeleteClickListener, and whether entries
                            // remain after it picks the message; for example, two selected leaves
                            // one, so the dialog asks to confirm deleting all.
                            fileManagerFragment.selectedFiles.remove(0);

                            String message;
                            OperationCallback deleteCallback = fileManagerFragment.deleteCallback;
                            if (!fileManagerFragment.selectedFiles.isEmpty()) {
                                message = fileManagerFragment.getString(R.string.confirm_all_delete);
                            } else {
                                message = fileManagerFragment.getString(R.string.confirm_delete, deleteFile.getName());
                            }

                            AlertDialog.Builder alert = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileManagerFragment.getActivity(),
                                    R.style.AlertDialogMaterial));
                            alert.setCancelable(true);
                            // The later setCancelable(false) on the same builder overrides the
                            // earlier true, so the dialog closes only through OK or Cancel, and
                            // Cancel clears the selection.
                            alert.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok,
                                            new DeleteClickListener(fileManagerFragment,
                                                    deleteCallback,
                                                    deleteFile)
                                    )
                                    .setNegativeButton(android.R.string.cancel,
                                            new ClearSelectionClickListener(fileManagerFragment)
                                    )
                                    .setTitle(R.string.confirm);
                            alert.create().show();
                        }
                    }
                } else {
                    // Outside the trash the selection is refreshed first; each branch below reads
                    // the refreshed selectedFiles.
                    fileManagerFragment.collectSelectedItems();

                    if (FileUtils.hasStoragePermission(fileManagerFragment.activity, -1)) {
                        if (fileManagerFragment.selectedFiles != null &&
                                !fileManagerFragment.selectedFiles.isEmpty()) {
                            // Unrestricted directories are deleted at once; restricted ones set
                            // pendingAction to delete and then need SAF access on API 29 and
                            // above, or the root dialog on older versions.
                            if (!FileUtils.isRestrictedPath(fileManagerFragment.currentDir)) {
                                fileManagerFragment.deleteSelectedItems();
                            } else {
                                fileManagerFragment.pendingAction = "delete";
                                if (!FileUtils.hasSafAccess(fileManagerFragment.activity, fileManagerFragment.currentDir)) {
                                    // Only request SAF on Android 10+ (SDK > 28)
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                        FileUtils.requestSafPermission(fileManagerFragment.activity,
                                                fileManagerFragment.rootDir,
                                                fileManagerFragment.currentDir.getAbsolutePath());
                                    } else {
                                        // On Android 9 and below, show root permission dialog
                                        FileManagerFragment.showRootPermissionDialog(fileManagerFragment,
                                                fileManagerFragment.rootDir.getName());
                                    }
                                } else {
                                    // SAF access available, process delete directly
                                    fileManagerFragment.fileAdapter.selectionMode = false;
                                    fileManagerFragment.fileAdapter.notifyDataSetChanged();
                                    // Selection mode is cleared before handlePendingAction is
                                    // called with pendingAction set to delete.
                                    fileManagerFragment.handlePendingAction();
                                }
                            }
                        }
                    } else {
                        // Without storage permission the path checks are skipped, and
                        // deleteSelectedItems runs whenever anything is selected.
                        if (fileManagerFragment.selectedFiles != null &&
                                !fileManagerFragment.selectedFiles.isEmpty()) {
                            fileManagerFragment.deleteSelectedItems();
                        } else {
                            fileManagerFragment.fileAdapter.selectionMode = false;
                            fileManagerFragment.fileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            // Rename acts on shareFile, not selectedFiles, and leaves selection mode before the
            // dialog opens; a null shareFile only shows a toast.
            case 4: {
                // RENAME
                fileManagerFragment.clipboardActive = false;
                fileManagerFragment.fileAdapter.selectionMode = false;
                fileManagerFragment.fileAdapter.notifyDataSetChanged();

                if (fileManagerFragment.shareFile != null) {
                    FragmentActivity activity = fileManagerFragment.getActivity();
                    // A new holder is created for each dialog and passed to the OK listener.
                    SelectionHolder selectionHolder = new SelectionHolder();

                    LayoutInflater inflater = fileManagerFragment.activity.getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.custom_alert_dialog_layout, null);

                    EditText nameField = dialoglayout.findViewById(R.id.et_folderName);
                    nameField.setHint(fileManagerFragment.getString(R.string.enter_new_name));
                    // The field starts with the current name, so it can be edited in place.
                    nameField.setText(fileManagerFragment.shareFile.getName());

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileManagerFragment.activity,
                            R.style.AlertDialogMaterial));
                    builder.setTitle(
                            fileManagerFragment
                                    .getString(R.string.rename_dialog_title,
                                            fileManagerFragment.shareFile.getName()));
                    builder.setView(dialoglayout);
                    // RenameClickListener here is the app.files class from the imports; a
                    // single-type import shadows the same-named class in this package, so this
                    // five-argument constructor is the one called.
                    builder.setPositiveButton(android.R.string.ok,
                            new RenameClickListener(nameField,
                                    fileManagerFragment.shareFile,
                                    selectionHolder,
                                    fileManagerFragment,
                                    activity)
                    );
                    builder.setNegativeButton(android.R.string.cancel,
                            new DismissRenameClickListener(fileManagerFragment,
                                    nameField)
                    );

                    AlertDialog alertDialog  = builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(fileManagerFragment.getActivity(),
                            "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                }
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            case 5: {
                // PROPERTIES
                fileManagerFragment.clipboardActive = false;
                // A null selectedItem or file shows the toast_backup_error message instead of
                // properties.
                if (fileManagerFragment.selectedItem != null && fileManagerFragment.selectedItem.file != null) {
                    if (fileManagerFragment.selectedItem.file.isDirectory()) {
                        // folder size is computed in the background first
                        fileManagerFragment.progressDialog.show();
                        // Sizing a folder needs a directory walk, so FolderSizeTask runs on a new
                        // thread while progressDialog shows; it stores the size on selectedItem
                        // and opens the properties dialog itself.
                        new Thread(new FolderSizeTask(this)).start();
                    } else {
                        FileItem selectedItem = fileManagerFragment.selectedItem;
                        // Show properties dialog
                        PropertiesDialog.showProperties(fileManagerFragment.activity,
                                selectedItem);
                    }
                } else {
                    FragmentActivity activity = fileManagerFragment.activity;
                    FileUtils.showToast(activity,
                            fileManagerFragment.getString(R.string.toast_backup_error));
                }
                // Every adapter item is deselected whichever branch ran, including the toast one.
                fileManagerFragment.fileAdapter.selectionMode = false;
                for (int i = 0; i < fileManagerFragment.fileAdapter.items.size(); i++) {
                    FileItem fileItem = fileManagerFragment.fileAdapter.items.get(i);
                    fileItem.selected = false;
                }
                fileManagerFragment.fileAdapter.notifyDataSetChanged();
                fileManagerFragment.fileMenu.dismiss();
                break;
            }

            // Other positions do nothing and leave the menu open.
            default:
                break;
        }
    }
}
