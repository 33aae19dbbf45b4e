/*
 * Runs the file manager window: a home view of category tiles and storage drives, and a grid that
 * lists one folder at a time. onCreateView binds every view field, builds the adapters and picks
 * the starting folder, either the saved one or the one in the arguments. onResume then colours
 * those views for the light or dark theme, so it needs them to exist already. Folder listing and
 * copying run as ListFilesTask and CopyTask, each given this fragment, and volume discovery runs
 * on a worker thread. Selection state is shared with FileAdapter through selectionMode, allChecked
 * and each item's selected flag. MoreMenuItemClickListener reads selectedFiles, selectedItem,
 * shareFile and currentDir from here and resets them.
 */
package app.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppUser;
import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;
import app.decoration.GridSpacingDecoration;
import app.explorer.CategoryAdapter;
import app.explorer.DriveListAdapter;
import app.explorer.FileAdapter;
import app.explorer.PowerMenuAdapter;
import app.files.CopyTask;
import app.files.ListFilesTask;
import app.model.AppEntry;
import app.model.FileItem;
import app.model.PopupMenuItem;
import app.model.StorageItem;
import app.operations.OperationCallback;

public class FileManagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Grid of the open folder's entries. Its layout manager and adapter are set only by the
     * delayed setup posted from onCreateView, so for the first 500 ms it has neither.
     */
    public RecyclerView fileRecycler;
    public File tempDir;
    public File trashDir;
    /**
     * Spinner dialog built once in onCreateView and not cancelable by the user; onDestroy
     * dismisses it if it is still showing.
     */
    public ProgressDialog progressDialog;
    public FragmentActivity activity;
    /**
     * Set by Select All. Cleared by Unselect All, by Share, and by navigateUp when selection mode
     * and allChecked are both on.
     */
    public Boolean allSelected = false;
    public Window window;
    public RelativeLayout rootLayout, topHeader, recyclerContainer;
    public View partitionTopView, rootView;
    public ImageView backButton;
    public ImageView moreButton;
    /**
     * Deferred action read by handlePendingAction. Only "delete" and "paste" are acted on, and the
     * field is reset to empty only after the action has actually run.
     */
    public String pendingAction;
    /**
     * Its text also serves as view state: onClick compares it with the Home and More Apps strings
     * to decide what Back does, so those exact strings must be kept in it.
     */
    public TextView pathText;
    public TextView titleText;
    public ImageView titlebarIcon;
    public LinearLayout foldersLayout;
    public LinearLayout drivesLayout;
    public TextView categoriesLabel;
    public TextView emptyText;
    public TextView reservedSpaceText;
    public AdView adView;

    /**
     * Labels of the home category tiles. Index i pairs with categoryIcons[i], and the setup loop
     * runs over this array's length, so both arrays must keep the same length and order.
     */
    public static final String[] categoryNames = {
            "Desktop", "Documents", "Downloads",
            "Images", "Audio", "Videos",
            "Trash", "More Apps"
    };

    public static final int[] categoryIcons = {
            R.drawable.ic_desktop_fm, R.drawable.ic_documents_fm, R.drawable.ic_downloads_fm,
            R.drawable.ic_images_fm, R.drawable.ic_audio_fm, R.drawable.ic_video_fm,
            R.drawable.ic_trash_fm, R.drawable.ic_more_apps_fm
    };

    public Boolean isMove = false;
    /**
     * Rebuilt by collectSelectedItems. deleteSelectedItems takes entries from the front, one per
     * call, so the list shrinks as items go to trash.
     */
    public ArrayList<FileItem> selectedFiles;
    public CustomPowerMenu optionsMenu;
    public CustomPowerMenu fileMenu;
    public FileAdapter fileAdapter;
    public File shareFile;
    /**
     * Backing list of driveAdapter. It is changed only on the UI thread, and is swapped whole once
     * the worker in loadStorageVolumes has built a fresh list.
     */
    public final ArrayList<StorageItem> driveItems = new ArrayList<>();
    public DriveListAdapter driveAdapter;
    /**
     * Folder the grid shows. It is saved under "current-dir" in onSaveInstanceState, and paste and
     * unzip write into it.
     */
    public File currentDir;
    /**
     * Root of the volume picked in the drive list; the volume a SAF grant is asked for.
     */
    public File rootDir;
    /**
     * Set by Cut and Copy, cleared by the other file operations. While set, Paste is offered and
     * the move-to-trash toast is held back.
     */
    public boolean clipboardActive;
    /**
     * List handed to FileAdapter in onCreateView; showHomeView clears it and then notifies the
     * adapter.
     */
    public ArrayList fileList;
    public NestedScrollView scroll;

    /**
     * Entry the Create Shortcut action works on; a shortcut is made only when it is a directory.
     */
    public FileItem selectedItem;
    /**
     * collectFilesRecursively only appends to it, so calling it twice without clearing the list
     * first adds every file again.
     */
    public final ArrayList<FileItem> allFiles = new ArrayList<>();

    // Operation Callbacks
    public final FileOperationListener deleteCallback = new FileOperationListener(this);

    /**
     * Given to the CopyTask that the paste confirmation starts.
     */
    public final CopyMoveListener pasteCallback = new CopyMoveListener(this);

    /**
     * Given to the CopyTask that moves an item to trash; deleteSelectedItems also calls its
     * onSuccess directly when the item is the trash folder itself.
     */
    public final RefreshCallback trashCallback = new RefreshCallback(this);

    /**
     * Non-cancelable dialog asking the user to pick the root directory of the volume named by volumeName.
     * OK is handled by OpenFileClickListener.
     */
    public static void showRootPermissionDialog(FileManagerFragment fragment, String volumeName) {
        View notPermittedLayout = fragment.activity.getLayoutInflater().inflate(R.layout.custom_info_dialog_layout, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial));
        ImageView infoIcon = notPermittedLayout.findViewById(R.id.iv_usernameInfo);
        builder.setCancelable(false);
        builder.setView(notPermittedLayout);
        builder.setTitle("Permission Required");
        builder.setMessage("Please choose the root directory of " + volumeName + " to grant Computer launcher permission to complete this action");
        infoIcon.setImageResource(R.drawable.sd_card_image);
        builder.setPositiveButton("ok", new OpenFileClickListener(fragment));

        // The dialog is shown only while the fragment is attached and the activity is not
        // finishing; otherwise it is dropped without notice.
        if (fragment.isAdded() && fragment.activity != null && !fragment.activity.isFinishing()) builder.create().show();
    }

    /**
     * Runs the deferred action. A "delete" with a null or empty selection, or a "paste" with a
     * null selectedFiles, leaves pendingAction unchanged, so the action stays pending for a later
     * call. For "paste", a non-empty selection asks to paste everything, and an empty one falls
     * back to the single pending file.
     */
    public final void handlePendingAction() {
        if (pendingAction != null && !pendingAction.isEmpty()) {
            switch (pendingAction) {
                case "delete":
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        deleteSelectedItems();
                        pendingAction = "";
                    }
                    break;
                case "paste":
                    if (selectedFiles != null) {
                        confirmPaste(!selectedFiles.isEmpty());
                        pendingAction = "";
                    }
                    break;
            }
        }
    }

    /**
     * Asks before pasting into currentDir. With pasteAll false a pending file must exist; if there
     * is none, a toast is shown and no dialog appears. OK starts a CopyTask reporting to
     * pasteCallback, and Cancel only closes the dialog.
     */
    public final void confirmPaste(final Boolean pasteAll) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial));

        final String confirmation;
        if (pasteAll) {
            confirmation = activity.getString(R.string.confirm_paste_all);
        } else {
            if (FileUtils.getPendingFile() == null) {
                Toast.makeText(activity, "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                return;
            }
            confirmation = activity.getString(R.string.confirm_paste_text, FileUtils.getPendingFile().getName());
        }

        builder.setTitle(activity.getString(R.string.confirm));

        builder.setMessage(confirmation);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The mode is read when OK is pressed, not when the dialog is built, so a change
                // made while the dialog was open is the one used.
                final int mode = FileUtils.getPendingMode();
                new CopyTask(FileManagerFragment.this, mode, pasteCallback)
                        .execute(currentDir);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
        // The same attached and not-finishing guard as the permission dialog; when it fails,
        // nothing is shown and nothing is pasted.
        if (isAdded() && activity != null && !activity.isFinishing()) builder.create().show();
    }

    /**
     * showItemOptions runs on every call. The manager fragment is closed only when closeManager is
     * true, which the Close button passes and Minimize does not.
     */
    public final void updateHomeActivity(boolean closeManager) {
        ((HomeActivity) activity).showItemOptions();
        if (closeManager) {
            ((HomeActivity) activity).closeManagerFragment();
        }
    }

    /**
     * Rebuilds the drive list. Call it on the UI thread and only after driveAdapter exists,
     * because it may clear and notify the adapter directly. Old entries vanish at once, and the
     * new ones appear when the worker posts its result.
     */
    public final void loadStorageVolumes() {
        if (!driveItems.isEmpty()) {
            driveItems.clear();
            driveAdapter.notifyDataSetChanged();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker fills its own list; the adapter's list changes on the UI thread only.
                final ArrayList<StorageItem> drives = new ArrayList<>();
                // Entries of externalDirs may be null; every use below checks for that.
                File[] externalDirs = ContextCompat.getExternalFilesDirs(activity, null);
                StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                // Paths under this primary storage directory are excluded when looking for
                // secondary volumes.
                File internalStorage = Environment.getExternalStorageDirectory();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<StorageVolume> volumes = storageManager.getStorageVolumes();
                    // With several volumes, each non-primary volume is matched to the entry of externalDirs
                    // whose path contains its UUID and lies outside internal storage.
                    if (volumes.size() > 1) {
                        for (int i = 0; i < volumes.size(); i++) {
                            // The primary volume is listed with the internalStorage path, in the
                            // position where the system reports it.
                            if (!volumes.get(i).isPrimary()) {
                                int match = -1;
                                // The first matching entry wins. A null entry never matches, and
                                // neither does a volume with a null UUID.
                                for (int k = 0; k < externalDirs.length; k++) {
                                    if ((externalDirs[k] != null && volumes.get(i) != null && volumes.get(i).getUuid() != null)
                                            && (!externalDirs[k].getAbsolutePath().contains(internalStorage.getAbsolutePath())
                                            && externalDirs[k].getAbsolutePath().contains(volumes.get(i).getUuid())
                                    )) {
                                        match = k;
                                        break;
                                    }
                                }
                                // On a match the volume root is the path before "/Android". For
                                // example "/storage/ABCD-1234/Android/data/x/files" gives
                                // "/storage/ABCD-1234", listed with the SD icon. With no match the
                                // volume is listed under /storage/<uuid> with the USB icon.
                                if (match != -1) {
                                    drives.add(new StorageItem(new File(externalDirs[match].getAbsolutePath().split("/Android")[0]), volumes.get(i).getDescription(activity), R.drawable.ic_sd_card_fm, false));
                                } else {
                                    drives.add(new StorageItem(new File("/storage/" + volumes.get(i).getUuid()), volumes.get(i).getDescription(activity), R.drawable.ic_usb_fm, false));
                                }
                            } else {
                                drives.add(new StorageItem(internalStorage, "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                            }
                        }
                    } else {
                        // A single volume is listed as internal storage, trimmed at "/Android" the
                        // same way. Nothing is added when externalDirs[0] is null.
                        if (externalDirs[0] != null) {
                            drives.add(new StorageItem(new File(externalDirs[0].getAbsolutePath().split("/Android")[0]), "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                        }
                    }
                } else {
                    // Before Android N: internal storage comes first, then each external files dir
                    // that lies outside it, trimmed at "/Android" and labelled SD Card.
                    drives.add(new StorageItem(internalStorage, "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                    for (File file : externalDirs) {
                        if (file != null) {
                            if (!file.getAbsolutePath().contains(internalStorage.getAbsolutePath())) {
                                file = new File(file.getAbsolutePath().split("/Android")[0]);
                                drives.add(new StorageItem(file, "SD Card", R.drawable.ic_sd_card_fm, false));
                            }
                        }
                    }
                }

                // The list is swapped on the UI thread so the adapter never sees a half-built
                // list. If two loads overlap, the worker that posts last wins.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        driveItems.clear();
                        driveItems.addAll(drives);
                        driveAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a new selectedFiles from every adapter item whose selected flag is set, in adapter
     * order. The result is an empty list when nothing is selected.
     */
    public final void collectSelectedItems() {
        selectedFiles = new ArrayList();
        for (int i = 0; i < fileAdapter.items.size(); i++) {
            if (fileAdapter.items.get(i).selected) {
                FileItem item = fileAdapter.items.get(i);
                selectedFiles.add(item);
            }
        }
    }

    /**
     * Goes one level up from currentDir after ending selection mode. At the filesystem root it
     * switches to the home view instead. Otherwise it lists the parent and takes the title, path
     * and icon from that parent.
     */
    public final void navigateUp() {
        emptyText.setVisibility(View.GONE);
        // allSelected is cleared only when all three flags are set. In any other case it keeps its
        // value, even though selection mode ends below.
        if (fileAdapter.selectionMode && fileAdapter.allChecked && allSelected) {
            allSelected = false;
        }
        fileAdapter.selectionMode = false;
        fileAdapter.allChecked = false;
        fileAdapter.notifyDataSetChanged();

        if (currentDir.getAbsolutePath().equals("/")) {
            scroll.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
            showHomeTitle();
        } else {
            rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            if (!currentDir.getAbsolutePath().equals("/")) {
                loadDirectory(currentDir.getParentFile(), currentDir);
            }
            // Title, path and icon change only when the parent exists, is a directory and is not
            // protected; otherwise the old header stays.
            if (currentDir != null && currentDir.getParentFile() != null
                    && currentDir.getParentFile().isDirectory() && !FileUtils.isProtectedDir(currentDir.getParentFile())) {
                String parentPath = currentDir.getParentFile().getAbsolutePath();
                // Trash paths are split on "/.". For example "/sdcard/.Launcher Trash/a" gives
                // ["/sdcard", "Launcher Trash/a"], so shownPath is ".Launcher Trash/a" and the path reads
                // "<recycle bin>/a". More than two parts means a further hidden folder in the
                // path; the title then keeps the plain folder name.
                if (parentPath.contains(".Launcher Trash")) {
                    String[] parts = parentPath.split("/\\.");
                    String shownPath = "." + parts[1];
                    if (parts.length > 2) {
                        titleText.setText(currentDir.getParentFile().getName());
                    } else {
                        titleText.setText(currentDir.getParentFile().getName().replace(".Launcher Trash", activity.getString(R.string.recycle_bin)));
                    }
                    pathText.setText(shownPath.replace(".Launcher Trash", getString(R.string.recycle_bin)));
                    titlebarIcon.setImageResource(R.drawable.ic_trash_fm);
                } else {
                    titleText.setText(currentDir.getParentFile().getName());
                    pathText.setText(currentDir.getParentFile().getAbsolutePath());
                    titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                }
            }
        }
    }

    /**
     * Lists toLoad in the grid. When toLoad is null, is not a directory, or is protected, it falls
     * back to the home view, and the trash folder is the one protected path let through. Nothing
     * happens while the fragment is detached.
     */
    public final void loadDirectory(File toLoad, File current) {
        FragmentActivity activity = this.getActivity();
        if (isAdded() && activity != null) {
            if (toLoad != null
                    && toLoad.isDirectory()
                    && (!FileUtils.isProtectedDir(toLoad)
                    || toLoad.getAbsolutePath().equals(new File("/sdcard/.Launcher Trash").getAbsolutePath())
            )
            ) {
                // Runs on the thread pool executor rather than the default serial one, so a
                // listing does not queue behind tasks started with execute().
                new ListFilesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toLoad);
            } else {
                showHomeView();
            }
        }
    }

    /**
     * Depth-first walk that appends every regular file under directory to allFiles, each as an
     * unselected item with size 0; anything that is not a file is walked into. For example, "/a"
     * holding "x.txt" and "b/y.txt" adds x.txt and y.txt, in whatever order listFiles returns. A
     * directory that cannot be listed adds nothing.
     */
    public final void collectFilesRecursively(File directory) {
        if (directory != null && directory.listFiles() != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String fPath = file.getAbsolutePath();
                        FileItem item = new FileItem();
                        item.selected = false;
                        item.file = new File(fPath);
                        item.name = item.file.getName();
                        item.size = 0;
                        allFiles.add(item);
                    } else {
                        collectFilesRecursively(file);
                    }
                }
            }
        }
    }

    /**
     * Switches from the home view to the folder grid and shows the more button; showHomeView and
     * showHomeTitle undo this.
     */
    public final void showFileList() {
        rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        recyclerContainer.setVisibility(View.VISIBLE);
        scroll.setVisibility(View.GONE);
    }

    /**
     * Item order must match the position switch in MoreMenuItemClickListener.onItemClick (0
     * select, 1 file operations … 6 new folder). The first label flips with allChecked, which
     * Select All sets.
     */
    public final void showOptionsMenu(View view, int textColor, int bgColor) {
        ArrayList items = new ArrayList();
        if (fileAdapter.allChecked) {
            items.add(new PopupMenuItem(activity.getString(R.string.unselect_all), ContextCompat.getDrawable(activity, R.drawable.ic_select_all_icon)));
        } else {
            items.add(new PopupMenuItem(activity.getString(R.string.select_all), ContextCompat.getDrawable(activity, R.drawable.ic_select_all_icon)));
        }

        items.add(new PopupMenuItem(activity.getString(R.string.file_operations), ContextCompat.getDrawable(activity, R.drawable.ic_file_operation_icon)));
        items.add(new PopupMenuItem(activity.getString(R.string.compress), ContextCompat.getDrawable(activity, R.drawable.ic_compress_icon)));
        items.add(new PopupMenuItem(activity.getString(R.string.decompress), ContextCompat.getDrawable(activity, R.drawable.ic_decompress_icon)));
        items.add(new PopupMenuItem(activity.getString(R.string.create_shortcut), ContextCompat.getDrawable(activity, R.drawable.ic_new_folder_icon)));
        items.add(new PopupMenuItem(activity.getString(R.string.share), ContextCompat.getDrawable(activity, R.drawable.ic_share_icon)));
        items.add(new PopupMenuItem(activity.getString(R.string.new_folder), ContextCompat.getDrawable(activity, R.drawable.ic_new_folder_icon)));
        optionsMenu = new CustomPowerMenu.Builder(activity, new PowerMenuAdapter(textColor, bgColor))
                .addItemList(items)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setOnMenuItemClickListener(new MoreMenuItemClickListener(this, view, textColor, bgColor))
                .build();
        // Anchored to the top-right of view, 40 dp down.
        optionsMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, FileUtils.dpToPx(40));
    }

    /**
     * Moves one selected item to trash per call. It removes the first entry of selectedFiles, sets
     * it as the pending file with mode 1, and copies it into the trash folder, reporting to
     * trashCallback. If that entry is the trash folder itself, no copy runs and onSuccess is
     * called directly. An empty list only sets trashDir. selectedFiles must not be null.
     */
    public final void deleteSelectedItems() {
        trashDir = new File("/sdcard/.Launcher Trash");
        if (selectedFiles.isEmpty()) return;

        final File file = selectedFiles.get(0).file;
        this.selectedFiles.remove(0);
        if (!file.getName().equals(".Launcher Trash")) {
            FileUtils.setPendingFile(file, 1);
            new CopyTask(this, FileUtils.getPendingMode(), trashCallback)
                    .execute(trashDir);
        } else {
            trashCallback.onSuccess();
        }
    }

    /**
     * Returns to the home view: shows the category scroll, hides the grid, empties fileList so no
     * stale entries remain, and resets the title bar.
     */
    public final void showHomeView() {
        scroll.setVisibility(View.VISIBLE);
        recyclerContainer.setVisibility(View.GONE);
        fileList.clear();
        fileAdapter.notifyDataSetChanged();
        showHomeTitle();
    }

    /**
     * Puts the Home string in both path and title; onClick relies on that exact text to ignore
     * Back. The more button is made INVISIBLE, so it keeps its space in the header.
     */
    public final void showHomeTitle() {
        pathText.setText(activity.getString(R.string.home));
        titleText.setText(activity.getString(R.string.home));
        titlebarIcon.setImageResource(R.drawable.home_blue);
        rootView.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from More Apps goes home, Back at home does nothing, and any other Back goes up one
        // folder.
        if (id == R.id.back_btn) {
            if (pathText.getText().toString().equals(activity.getString(R.string.more_apps))) {
                showHomeView();
            } else if (!pathText.getText().toString().equals(activity.getString(R.string.home))) {
                navigateUp();
            }
        } else if (id == R.id.cross_btn) {
            updateHomeActivity(true);
            ((HomeActivity) activity).showAdOrProceed();
        } else if (id == R.id.max_btn) {
            HomeActivity ha = (HomeActivity) activity;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ha.getFragmentLayout().getLayoutParams();
            ha.maximized = !ha.maximized;
            // A restored window gets a 15 dp margin on every side; a maximized one fills its
            // parent with no margin.
            if (!ha.maximized) {
                int margin = FileUtils.dpToPx(15);
                params.setMargins(margin, margin, margin, margin);
                ha.getFragmentLayout().setLayoutParams(params);
            } else {
                params.setMargins(0, 0, 0, 0);
                ha.getFragmentLayout().setLayoutParams(params);
            }
            // The flag flips before the margins are applied, and the button icon follows the new
            // value.
            if (ha.maximized) {
                ((ImageButton) rootView.findViewById(R.id.max_btn)).setImageResource(R.drawable.restore_selector);
            } else {
                ((ImageButton) rootView.findViewById(R.id.max_btn)).setImageResource(R.drawable.max_selector);
            }
        } else if (id == R.id.min_btn) {
            updateHomeActivity(false);
        } else if (id == R.id.iv_more) {
            // Theme "0" uses the light colours; any other value uses the dark ones.
            if (LauncherPrefs.getInstance().getTheme().equals("0")) {
                showOptionsMenu(v, ContextCompat.getColor(activity, R.color.light_text_heading), ContextCompat.getColor(activity, R.color.light_box_bg));
            } else {
                showOptionsMenu(v, ContextCompat.getColor(activity, R.color.dark_text_heading), ContextCompat.getColor(activity, R.color.dark_box_bg));
            }
        }
        // Runs after every click. An iv_more click therefore builds the menu label from allChecked
        // before the flag is cleared: after Select All, the next menu offers Unselect All, and
        // then the flag is reset.
        if (fileAdapter.allChecked) fileAdapter.allChecked = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        if (activity != null) {
            window = activity.getWindow();
        }
        androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.AlertDialogCustom);
        // Spinner dialog created here but not displayed, styled through AlertDialogCustom and not
        // cancelable by the user.
        progressDialog = new ProgressDialog(contextThemeWrapper);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.loading));
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // Inflated without attaching; the fragment framework adds the view to container itself.
        rootView = inflater.inflate(R.layout.file_manager_layout, container, false);

        // Manage Ads
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        LinearLayout adContainer = rootView.findViewById(R.id.adContainer);
        // The banner appears only when ads are enabled and not removed; in every other case the
        // container is hidden.
        if (!HomeActivity.adRemoved && HomeActivity.adsEnabled) {
            AdSize adSize = FileUtils.getAdSize(activity, adContainer);
            // Set the height of the LinearLayout containing the AdView
            ViewGroup.LayoutParams adContainerLayoutParams = adContainer.getLayoutParams();
            // The ad size gives its height in dp, which is converted to pixels for the container's
            // layout params.
            adContainerLayoutParams.height = FileUtils.dpToPx(adSize.getHeight());
            // Set up the Banner Ad
            // Step 1 - Create an AdView and set the ad unit ID on it.
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.banner_manager_unit_id));
            adView.setAdSize(adSize);
            // Step 2 - Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Step 3 - Set up the ad listener.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // If the ad fails to load, hide the ad container
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            });
            adContainer.addView(adView);
            adView.loadAd(adRequest);
        } else {
            // If ads are disabled or ads are removed, hide the ad container
            adContainer.setVisibility(View.GONE);
        }

        scroll = rootView.findViewById(R.id.nestedScrollView);
        recyclerContainer = rootView.findViewById(R.id.rl_recycler_view);
        emptyText = rootView.findViewById(R.id.tv_empty);
        reservedSpaceText = rootView.findViewById(R.id.tv_reserved_space);
        pathText = rootView.findViewById(R.id.tv_path);
        titleText = rootView.findViewById(R.id.tv_titlebar);
        titlebarIcon = rootView.findViewById(R.id.iv_titlebar);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.iv_more).setOnClickListener(this);
        rootView.findViewById(R.id.cross_btn).setOnClickListener(this);
        rootView.findViewById(R.id.max_btn).setOnClickListener(this);
        rootView.findViewById(R.id.min_btn).setOnClickListener(this);

        // The saved value is the absolute path string stored by onSaveInstanceState. Without a
        // saved value the start folder is /sdcard, or / when /sdcard is missing or is not a
        // directory.
        if (savedInstanceState != null && savedInstanceState.getSerializable("current-dir") != null) {
            currentDir = new File(savedInstanceState.getSerializable("current-dir").toString());
        } else {
            File d = new File("/sdcard");
            if (!d.exists() || !d.isDirectory()) d = new File("/");
            currentDir = d;
        }

        // Prepare categories data
        ArrayList<AppEntry> categories = new ArrayList<>();
        for (int i = 0; i < categoryNames.length; i++) {
            Drawable icon = ContextCompat.getDrawable(activity, categoryIcons[i]);
            // Each tile is an AppEntry built with 0 and an AppUser built with null; only the label
            // and icon come from the arrays.
            AppEntry entry = new AppEntry(0);
            entry.label = categoryNames[i];
            entry.icon = icon;
            entry.user = new AppUser(null);
            categories.add(entry);
        }

        // Setup RecyclerView
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_categories);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(activity, 3));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new CategoryAdapter(this, categories));

        // Setup file explorer
        fileList = new ArrayList<FileItem>();
        fileRecycler = rootView.findViewById(R.id.rv_file_explorer);
        fileAdapter = new FileAdapter(this, activity, fileList);

        // Grid setup waits 500 ms so the containers are laid out and report a real width. Columns
        // are the visible container's width in dp over 110, rounded: 1080 px at density 3 is 360
        // dp, 360 / 110 = 3.27, plus 0.5 gives 3. A zero width gives 1 column, and with neither
        // container visible it uses 3.
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay; this check stops the setup
                // in that case.
                if (!isAdded() || activity == null) {
                    return;
                }
                int dpWidth = 0;
                if (scroll.getVisibility() == View.VISIBLE) {
                    int width = scroll.getWidth();
                    Resources resources = activity.getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float dp = width / metrics.density;
                    dpWidth = (int) Math.ceil(dp);
                    dpWidth = (int) (dpWidth / 110f + 0.5);
                } else if (recyclerContainer.getVisibility() == View.VISIBLE) {
                    int width = recyclerContainer.getWidth();
                    Resources resources = activity.getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float dp = width / metrics.density;
                    dpWidth = (int) Math.ceil(dp);
                    dpWidth = (int) (dpWidth / 110f + 0.5);
                } else {
                    dpWidth = 3;
                }
                int columns;
                if (dpWidth > 0) {
                    columns = dpWidth;
                } else {
                    columns = 1;
                }
                fileRecycler.addItemDecoration(new GridSpacingDecoration(activity, columns));
                GridLayoutManager lm = new GridLayoutManager(activity, columns);
                fileRecycler.setLayoutManager(lm);
                fileRecycler.setAdapter(fileAdapter);
                registerForContextMenu(fileRecycler);
                // Shows the restore icon when the window is already maximized as the fragment is
                // created.
                if (((HomeActivity) activity).maximized) {
                    ((ImageButton) rootView.findViewById(R.id.max_btn)).setImageResource(R.drawable.restore_selector);
                }
            }
        }, 500);

        rootLayout = rootView.findViewById(R.id.fm_root_layout);
        topHeader = rootView.findViewById(R.id.rl_top_header);
        partitionTopView = rootView.findViewById(R.id.partition_view_top);
        backButton = rootView.findViewById(R.id.back_btn);
        moreButton = rootView.findViewById(R.id.iv_more);

        categoriesLabel = rootView.findViewById(R.id.tv_categories);
        foldersLayout = rootView.findViewById(R.id.ll_folders);

        drivesLayout = rootView.findViewById(R.id.ll_drives);

        // Setup drives
        RecyclerView drivesRecyclerView = rootView.findViewById(R.id.rv_drives);
        drivesRecyclerView.setHasFixedSize(true);
        DividerItemDecoration topItemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        drivesRecyclerView.addItemDecoration(topItemDecoration);
        driveAdapter = new DriveListAdapter(this, driveItems);
        drivesRecyclerView.setAdapter(driveAdapter);

        // Arguments are required here. "Home" keeps the home view, and any other name with a
        // non-null path opens that folder directly.
        String name = getArguments().getString("name");
        String path = getArguments().getString("path");
        if (name != null) {
            if (name.equals("Home")) {
                titlebarIcon.setImageResource(R.drawable.home_blue);
                titleText.setText(name);
            } else {
                if (path != null) {
                    recyclerContainer.setVisibility(View.VISIBLE);
                    scroll.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    File folder = new File(path);
                    loadDirectory(folder, null);
                    // Title, path and icon are set only when the folder exists; the listing itself
                    // is requested either way.
                    if (folder.exists()) {
                        if (path.contains(".Launcher Trash")) {
                            // Same "/." split as in navigateUp: "/sdcard/.Launcher Trash" gives
                            // parts[1] "Launcher Trash", which is shown as the recycle-bin label.
                            String[] parts = path.split("/\\.");
                            String shownPath = "." + parts[1];
                            pathText.setText(shownPath.replace(".Launcher Trash", activity.getString(R.string.recycle_bin)));
                            titlebarIcon.setImageResource(R.drawable.ic_trash_fm);
                        } else {
                            pathText.setText(path);
                            titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                        }
                        titleText.setText(name);
                    }
                }
            }
        }

        // Runs last, after driveAdapter has been created, because the worker's result notifies
        // that adapter.
        loadStorageVolumes();

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("FileManagerFragment", "Error dismissing progressDialog", e);
            }
        }
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Colours are reapplied on every resume, so a theme change takes effect on return. Both
        // branches make the same status-bar call and differ only in the flag passed.
        if (LauncherPrefs.getInstance().getTheme().equals("0")) {
            if (window != null) {
                final View decorView = window.getDecorView();
                WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(true);
            }
            rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_mode_bg));
            topHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_top_header));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            pathText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_normal));
            backButton.setImageResource(R.drawable.back_black_selector);
            moreButton.setImageResource(R.drawable.menu_dot_black);
            pathText.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            partitionTopView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_box_border));
            foldersLayout.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            categoriesLabel.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            drivesLayout.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            recyclerContainer.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            reservedSpaceText.setTextColor(Color.BLACK);
            reservedSpaceText.setBackgroundResource(R.drawable.rounded_border_rectangle);
        } else {
            if (window != null) {
                final View decorView = window.getDecorView();
                WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(false);
            }
            rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_mode_bg));
            topHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_top_header));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            pathText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
            backButton.setImageResource(R.drawable.back_white_selector);
            moreButton.setImageResource(R.drawable.menu_dot_white);
            pathText.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            partitionTopView.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_box_border));
            foldersLayout.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            categoriesLabel.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            drivesLayout.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            recyclerContainer.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            reservedSpaceText.setTextColor(Color.WHITE);
            reservedSpaceText.setBackgroundResource(R.drawable.white_stroke_rectangle);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentDir != null) {
            outState.putSerializable("current-dir", currentDir.getAbsolutePath());
        }
    }

    /**
     * prevent automatically opening the soft keyboard
     */
    @Override
    public final void onStart() {
        // Relies on the activity field bound in onCreateView, which the lifecycle runs before
        // onStart.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }
}
