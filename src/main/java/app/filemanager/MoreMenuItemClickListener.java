/*
 * Handles taps on the file manager's options menu, choosing the action by position, so the cases
 * must follow the order in which showOptionsMenu adds items. Most actions read state from the
 * fragment (the adapter's selection flags, selectedFiles, selectedItem, shareFile, currentDir) and
 * then reset it: selection mode off, the adapter notified, optionsMenu dismissed. File Operations
 * opens a second menu, anchored and coloured like the first, whose taps go to
 * FileMenuClickListener. Compress runs CompressRunnable on a thread of its own.
 */
package app.filemanager;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.Desktop;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.util.ArrayList;

import app.appmanager.DesktopLocation;
import app.appmanager.FileUtils;
import app.explorer.PowerMenuAdapter;
import app.files.UnzipTask;
import app.model.DesktopItem;
import app.model.PopupMenuItem;
import item.ItemViewFactory;
import androidx.core.content.ContextCompat;

public final class MoreMenuItemClickListener implements OnMenuItemClickListener<PopupMenuItem> {
    public final FileManagerFragment fragment;
    /**
     * View both menus are shown against; the submenu reuses it so it opens where the first menu
     * was.
     */
    public final View anchor;
    /**
     * The text colour and background colour for the submenu adapter.
     */
    public final int textColor, bgColor;

    public MoreMenuItemClickListener(FileManagerFragment fragment, View anchor, int textColor, int bgColor) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    /**
     * Builds the Cut, Copy, Paste, Delete, Rename and Properties submenu, stores it in
     * fragment.fileMenu and shows it, and only then dismisses the options menu.
     * FileMenuClickListener receives the submenu taps, so its positions depend on this order.
     */
    private void showFileOperationsMenu() {
        FileManagerFragment frag = fragment;
        final ArrayList items = new ArrayList();
        items.add(new PopupMenuItem(frag.activity.getString(R.string.cut), ContextCompat.getDrawable(frag.activity, R.drawable.ic_cut_icon)));
        items.add(new PopupMenuItem(frag.activity.getString(R.string.copy_file), ContextCompat.getDrawable(frag.activity, R.drawable.ic_copy_icon)));
        items.add(new PopupMenuItem(frag.activity.getString(R.string.paste), ContextCompat.getDrawable(frag.activity, R.drawable.ic_paste_icon)));
        items.add(new PopupMenuItem(frag.activity.getString(R.string.delete), ContextCompat.getDrawable(frag.activity, R.drawable.ic_delete_icon)));
        items.add(new PopupMenuItem(frag.activity.getString(R.string.rename), ContextCompat.getDrawable(frag.activity, R.drawable.ic_rename_icon)));
        items.add(new PopupMenuItem(frag.activity.getString(R.string.properties), ContextCompat.getDrawable(frag.activity, R.drawable.ic_properties_icon)));
        frag.fileMenu = new CustomPowerMenu.Builder(frag.activity, new PowerMenuAdapter(textColor, bgColor))
                .addItemList(items)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setOnMenuItemClickListener(new FileMenuClickListener(frag))
                .build();
        frag.fileMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, FileUtils.dpToPx(40));
        frag.optionsMenu.dismiss();
    }

    /**
     * The work runs on a new thread, off the UI thread. This method itself neither dismisses the
     * menu nor changes the selection.
     */
    private void compressSelectedFiles() {
        new Thread(new CompressRunnable(this)).start();
    }

    /**
     * Unzips into currentDir only when exactly one item is selected. With none, or with two
     * checked zips (size 2), only a toast appears. In every case the menu closes, the folder is
     * reloaded and selection mode ends.
     */
    private void extractSelectedZip() {
        FileManagerFragment frag = fragment;
        frag.collectSelectedItems();
        if (frag.selectedFiles.size() == 1) {
            if (frag.selectedFiles.get(0) != null) {
                new UnzipTask(frag, frag.selectedFiles.get(0)).execute(frag.currentDir);
            }
        } else {
            Toast.makeText(frag.activity, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
        }
        frag.optionsMenu.dismiss();
        frag.loadDirectory(frag.currentDir, null);
        frag.fileAdapter.selectionMode = false;
        frag.fileAdapter.notifyDataSetChanged();
    }

    /**
     * Places a one-cell folder shortcut for selectedItem on the next free cell of the desktop's
     * current page. A null or non-directory item gives a toast asking for a folder, no desktop
     * gives the backup-error toast, and no free cell gives the not-enough-space toast. Every path
     * then reloads the folder, ends selection mode and dismisses the menu.
     */
    private void createShortcutFolder() {
        FileManagerFragment frag = fragment;
        if (frag.selectedItem != null && frag.selectedItem.file.isDirectory()) {
            final Desktop desktop = HomeActivity.instance.getDesktop();
            if (desktop != null) {
                final Point cell = desktop.getCurrentPage().nextFreeCell();
                if (cell != null) {
                    final String title = frag.selectedItem.name;
                    final String path = frag.selectedItem.file.getAbsolutePath();
                    DesktopItem item = new DesktopItem();
                    item.type = DesktopItem.ItemType.ACTION;
                    item.spanX = 1;
                    item.spanY = 1;
                    item.actionCode = ItemViewFactory.ACTION_FOLDER;
                    item.label = title;
                    item.path = path;
                    desktop.addItemAt(item, cell.x, cell.y);
                    // A separate copy carrying the cell position is stored
                    DesktopItem savedItem = new DesktopItem();
                    savedItem.type = DesktopItem.ItemType.ACTION;
                    savedItem.spanX = 1;
                    savedItem.spanY = 1;
                    savedItem.cellX = cell.x;
                    savedItem.cellY = cell.y;
                    savedItem.actionCode = ItemViewFactory.ACTION_FOLDER;
                    savedItem.label = title;
                    savedItem.path = path;
                    // Stored under the desktop's current page index and the Desktop location.
                    HomeActivity.desktopItems.addItem(savedItem, desktop.getCurrentItem(), DesktopLocation.Desktop);
                    FileUtils.showToast(frag.activity, R.string.shorcut_created);
                } else {
                    FileUtils.showToast(frag.activity, R.string.toast_not_enough_space);
                }
            } else {
                FileUtils.showToast(frag.activity, R.string.toast_backup_error);
            }
        } else {
            Toast.makeText(frag.activity, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
        }
        frag.loadDirectory(frag.currentDir, null);
        frag.fileAdapter.selectionMode = false;
        frag.fileAdapter.notifyDataSetChanged();
        frag.optionsMenu.dismiss();
    }

    private void selectAllOrUnselect(PopupMenuItem menuItem) {
        FileManagerFragment frag = fragment;
        // Chooses by label, not position, since position 0 serves both actions. allChecked true
        // makes the next menu offer Unselect All.
        if (menuItem.title.equals(frag.activity.getString(R.string.select_all))) {
            frag.fileAdapter.selectionMode = true;
            frag.fileAdapter.allChecked = true;
            frag.allSelected = true;
            // Marks every adapter item, including those not on screen. A title that matches
            // neither string changes no flags, but the adapter is still refreshed and the menu
            // dismissed.
            for (int i = 0; i < frag.fileAdapter.items.size(); i++) {
                frag.fileAdapter.items.get(i).selected = true;
            }
        } else if (menuItem.title.equals(frag.activity.getString(R.string.unselect_all))) {
            frag.fileAdapter.selectionMode = false;
            frag.fileAdapter.allChecked = false;
            frag.allSelected = false;
            for (int i = 0; i < frag.fileAdapter.items.size(); i++) {
                frag.fileAdapter.items.get(i).selected = false;
            }
        }
        frag.fileAdapter.notifyDataSetChanged();
        frag.optionsMenu.dismiss();
    }

    @Override
    public void onItemClick(int position, PopupMenuItem menuItem) {
        FileManagerFragment frag = fragment;
        switch (position) {
            case 0: // Select All / Unselect All
                selectAllOrUnselect(menuItem);
                break;
            case 1: // File Operations
                showFileOperationsMenu();
                break;
            case 2: // Compress
                compressSelectedFiles();
                break;
            case 3: // Decompress
                extractSelectedZip();
                break;
            case 4: // Create Shortcut
                createShortcutFolder();
                break;
            case 5: // Share
                try {
                    // Share uses fragment.shareFile, not the current selection; when it is null,
                    // only a toast is shown.
                    if (frag.shareFile != null) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // Typed by the file's extension; "*/*" when it names no known type.
                        String mimeType = FileUtils.getMimeType(frag.shareFile);
                        intent.setType(mimeType != null ? mimeType : "*/*");
                        Uri uri;
                        // Before Android N a file Uri is used. From N on, the FileProvider with
                        // authority "<package>.provider" is used, and getUriForFile throws
                        // IllegalArgumentException for a path outside the provider's roots, which
                        // the catch turns into a toast.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(frag.shareFile);
                        } else {
                            uri = FileProvider.getUriForFile(frag.activity, frag.activity.getPackageName() + ".provider",
                                    frag.shareFile);
                        }
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        frag.startActivity(Intent.createChooser(intent, "Share!"));
                    } else {
                        Toast.makeText(frag.activity, "Please select a file to share", Toast.LENGTH_SHORT).show();
                    }
                } catch (IllegalArgumentException iae) {
                    Toast.makeText(frag.activity, "Unable to share file.!", Toast.LENGTH_LONG).show();
                }
                // Runs after a share, a toast or a caught failure alike, clearing both selection
                // mode and allSelected.
                frag.fileAdapter.selectionMode = false;
                frag.allSelected = false;
                frag.fileAdapter.notifyDataSetChanged();
                frag.optionsMenu.dismiss();
                break;
            case 6: // New Folder
                View folderLayout = frag.activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(frag.activity, R.style.AlertDialogMaterial));
                builder.setTitle(frag.activity.getString(R.string.create_folder));
                builder.setCancelable(false);
                final EditText nameField = folderLayout.findViewById(R.id.et_folderName);
                nameField.setHint("Enter folder name");
                builder.setView(folderLayout);
                builder.setPositiveButton(android.R.string.ok, new DismissClickListener());
                builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
                final AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns a button only after show(). Replacing its listener means OK
                // runs the create-folder RenameClickListener and no longer closes the dialog by
                // itself.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new RenameClickListener(frag, nameField, dialog));
                // These resets run as soon as the dialog appears, before any name is entered.
                frag.fileAdapter.selectionMode = false;
                frag.fileAdapter.allChecked = false;
                frag.loadDirectory(frag.currentDir, null);
                frag.fileAdapter.notifyDataSetChanged();
                frag.optionsMenu.dismiss();
                break;
            default:
                break;
        }
    }
}
