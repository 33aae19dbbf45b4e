/*
 * Drives the file-manager panel through its real views over files on disk. setUp makes a folder
 * tree under Robolectric's external storage, links /sdcard to it, grants the storage permissions,
 * and opens the panel through the home activity's action, so each test starts on the panel's home
 * view. The helpers navigate with category, open, back and toHome, read the listing from the
 * adapter's items, pick entries from the options and file-operation menus, and find the newest
 * showing AlertDialog. Work runs off the main thread, so each step that starts it is followed by a
 * polling wait. The USB tests add volumes to the shadow StorageManager, broadcast attach and
 * detach, and answer tree-grant requests; UsbDocuments serves the documents authority over real
 * folders under /storage.
 */
package app.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/**
 * The file-manager panel, opened the way the home menu opens it, working on real files under
 * /sdcard (a link to Robolectric's external storage).
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /** Looper time to wait for work on other threads (the first use of a class can be slow). */
    private static final int W = 300_000;
    /** A USB drive's volume root; usbDrive() makes it a real folder, so paths stay under /storage. */
    private static final File USB = new File("/storage/CAFE-0001");
    private Context app;
    private File sd, docs;
    private HomeActivity home;
    private FileManagerFragment fm;

    @Before
    public void setUp() throws Exception {
        // Everything below runs before each test, so every test starts with the same files and an
        // open panel.
        app = Host.context();
        // FileProvider keeps its roots for the process; this test's storage is a new folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The primary volume root as the app sees it, made the external storage directory; one
        // external dir is registered too, which Environment.isExternalStorageManager reads.
        sd = new File(app.getExternalFilesDirs(null)[0].getPath().split("/Android")[0]);
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.addExternalDir("volume");
        // The link is deleted and made again on each run because createSymbolicLink fails when the
        // path already exists; paths the app builds from /sdcard then reach this test's folder.
        Path link = Paths.get("/sdcard");
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, sd.toPath());
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // One file per standard folder and the trash, named after the folder without its dot and
        // holding the folder name, e.g. ".Launcher Trash" gets "in-Launcher Trash.txt"; the
        // sidebar test looks for these names.
        for (String d : new String[]{"Download", "Pictures", "Music", "Movies", ".Launcher Trash"}) {
            write(new File(sd, d + "/in-" + d.replace(".", "") + ".txt"), d);
        }
        docs = new File(sd, "Documents");
        write(new File(docs, "notes.txt"), "hello");
        write(new File(docs, "photo.jpg"), "jpeg");
        // The two files under sub hold 5 and 7 bytes, which is why the properties test expects 12
        // B for sub.
        write(new File(docs, "sub/inner.txt"), "12345");
        write(new File(docs, "sub/deeper/more.txt"), "1234567");
        Host.installApps();
        home = Host.startHome().get();
        // Opens the panel with the same action the home menu sends; the idle lets it build its
        // views before managerFragment is read.
        home.handleActionWithAd("open_manager_action");
        Host.idle(1000);
        fm = home.managerFragment;
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that called usbDrive create this folder.
        if (!USB.exists()) return;
        try (Stream<Path> files = Files.walk(USB.toPath())) {
            // Reverse path order puts children before their parents, so each folder is already
            // empty when its turn to be deleted comes.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        // Removes /storage too, which File.delete does only when it is empty.
        USB.getParentFile().delete();
    }

    /**
     * Creates missing parent folders first, so any nested path can be written in one call.
     */
    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the text of a TextView in the panel by id, such as the title bar or the path bar.
     */
    private String text(int id) {
        return ((TextView) fm.rootView.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls first so the RecyclerView binds a holder for the position;
     * findViewHolderForAdapterPosition gives null for positions that are not laid out.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the home view's category tile with this label and waits for its folder's listing. */
    private void category(String label, String folder) {
        RecyclerView tiles = fm.rootView.findViewById(R.id.rv_categories);
        // The tile's position is its label's index in categoryNames; an unknown label gives -1 and
        // the lookup fails.
        row(tiles, Arrays.asList(FileManagerFragment.categoryNames).indexOf(label)).performClick();
        listed(folder);
    }

    private void listed(String folder) {
        // Done when the shown folder has the expected name and the progress dialog is gone; the
        // extra idle lets the adapter finish binding rows.
        assertTrue(folder + " listed", Host.runUntil(() -> fm.currentDir.getName().equals(folder)
                && !fm.progressDialog.isShowing(), W));
        Host.idle(600);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names in adapter order, which is the on-screen order, so an index here is a position for
        // row.
        for (int i = 0; i < fm.fileAdapter.items.size(); i++) names.add(fm.fileAdapter.items.get(i).name);
        return names;
    }

    private View file(String name) {
        // Waits for the name to appear, since listings load off the main thread; the failure
        // message shows the names that were there.
        assertTrue(name + " in " + names(), Host.runUntil(() -> names().contains(name), W));
        return row(fm.fileRecycler, names().indexOf(name));
    }

    /**
     * Taps a folder row and waits until that folder is listed.
     */
    private void open(String folder) {
        file(folder).performClick();
        listed(folder);
    }

    private void back() {
        File from = fm.currentDir;
        // Goes back the way the system back key does, through the activity's dispatcher.
        home.getOnBackPressedDispatcher().onBackPressed();
        // The result is not asserted: the panel either returns to its home view or changes folder.
        Host.runUntil(() -> Host.shown(fm.scroll) || !fm.currentDir.equals(from), W);
        Host.idle(600);
    }

    private void toHome() {
        // At most ten presses, so a back that changes nothing cannot loop forever.
        for (int i = 0; i < 10 && !Host.shown(fm.scroll); i++) back();
    }

    private void pick(AbstractPowerMenu<?, ?> menu, int position) {
        ListView list = menu.getListView();
        // Clicks through a view built fresh from the adapter, because the popup's list may not
        // have laid out its children; the position serves as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle(300);
    }

    /** The ⋮ menu: 0 select all, 1 file operations, 2 compress, 3 decompress, 5 share, 6 new folder. */
    private void more(int position) {
        // Opens the options menu, then chooses the entry at the given position.
        fm.rootView.findViewById(R.id.iv_more).performClick();
        pick(fm.optionsMenu, position);
    }

    /** File operations: 0 cut, 1 copy, 2 paste, 3 delete, 4 rename, 5 properties. */
    private void fileOp(int position) {
        // File operations are a submenu, reached through entry 1 of the options menu.
        more(1);
        pick(fm.fileMenu, position);
    }

    private AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dialogs that were dismissed or are not AlertDialogs, so
        // an old confirmation is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
        }
        throw new AssertionError("no dialog shown");
    }

    private void press(AlertDialog d, int which) {
        // Taps the button, then lets the work it starts run.
        d.getButton(which).performClick();
        Host.idle(500);
    }

    private boolean toast(String text) {
        // Compares the exact text of the latest toast, polling because toasts from background work
        // arrive later.
        return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), W);
    }

    private Intent chooserTarget() {
        // The panel opens and shares files through a chooser; the intent it wraps is what the
        // tests check.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull("no chooser, toast: " + ShadowToast.getTextOfLatestToast(), chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAtHomeViewWithCategoriesAndDrives() throws Exception {
        assertTrue(Host.shown(home.getFragmentLayout()));
        assertTrue(Host.shown(fm.scroll));
        assertFalse(Host.shown(fm.recyclerContainer));
        assertEquals("Home", text(R.id.tv_titlebar));
        assertEquals("Home", text(R.id.tv_path));
        assertEquals(View.INVISIBLE, fm.moreButton.getVisibility());
        RecyclerView tiles = fm.rootView.findViewById(R.id.rv_categories);
        // Eight category tiles, with Trash at position 6.
        assertEquals(8, tiles.getAdapter().getItemCount());
        assertEquals("Trash", ((TextView) row(tiles, 6).findViewById(R.id.category_label)).getText().toString());
        RecyclerView drives = fm.rootView.findViewById(R.id.rv_drives);
        // Without added volumes only the primary storage is listed.
        assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 1, W));
        assertEquals("Internal Storage", ((TextView) row(drives, 0).findViewById(R.id.drive_name)).getText().toString());
        // A refresh changes the adapter's list on the UI thread only: nothing before the looper runs.
        fm.loadStorageVolumes();
        // For up to a second of real time with the looper not running, driveItems must stay empty;
        // a background thread filling it would end the loop early and fail the check.
        for (int t = 0; t < 100 && fm.driveItems.isEmpty(); t++) Thread.sleep(10);
        assertTrue(fm.driveItems.isEmpty());
        assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 1, W));
    }

    @Test
    public void browsesIntoAFolderAndBackUp() {
        RecyclerView drives = fm.rootView.findViewById(R.id.rv_drives);
        assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 1, W));
        row(drives, 0).performClick();
        // Tapping the drive lists the volume root itself, named after sd, and makes sd the panel's
        // root.
        listed(sd.getName());
        assertEquals(sd, fm.rootDir);
        open("Documents");
        assertEquals("Documents", text(R.id.tv_titlebar));
        // Folders come first, then files, each by name.
        assertEquals(List.of("sub", "notes.txt", "photo.jpg"), names());
        open("sub");
        assertEquals("sub", text(R.id.tv_titlebar));
        assertEquals(List.of("deeper", "inner.txt"), names());
        back();
        assertEquals("Documents", text(R.id.tv_titlebar));
        assertEquals(List.of("sub", "notes.txt", "photo.jpg"), names());
        // The title-bar back button goes up one level, from Documents to the root.
        fm.backButton.performClick();
        listed(sd.getName());
        assertTrue(names().contains("Documents"));
    }

    @Test
    public void sidebarCategoriesListTheirFolders() {
        // Each row gives the tile label, the folder it opens, the expected path-bar text and a
        // file that must be listed; Audio expects the full path and Trash expects "Recycle Bin",
        // where the others show /sdcard paths.
        String[][] cases = {{"Documents", "Documents", "/sdcard/Documents", "notes.txt"},
                {"Downloads", "Download", "/sdcard/Download", "in-Download.txt"},
                {"Images", "Pictures", "/sdcard/Pictures", "in-Pictures.txt"},
                {"Audio", "Music", new File(sd, "Music").getPath(), "in-Music.txt"},
                {"Videos", "Movies", "/sdcard/Movies", "in-Movies.txt"},
                {"Trash", ".Launcher Trash", "Recycle Bin", "in-Launcher Trash.txt"}};
        for (String[] c : cases) {
            category(c[0], c[1]);
            assertTrue(Host.shown(fm.recyclerContainer));
            assertEquals(c[0], text(R.id.tv_titlebar));
            assertEquals(c[2], text(R.id.tv_path));
            assertTrue(c[0] + ": " + names(), names().contains(c[3]));
            // Returns to the home view so the next tile can be tapped.
            toHome();
            assertEquals("Home", text(R.id.tv_path));
        }
    }

    @Test
    public void opensAFileWithAnotherApp() {
        category("Documents", "Documents");
        file("photo.jpg").performClick();
        // A plain tap on a file opens it through a chooser with ACTION_VIEW.
        Intent view = chooserTarget();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The file is given as a FileProvider content uri whose path starts with the provider's
        // "external" root, and the intent grants read access to it.
        assertEquals("content://com.launcher.galaxys20.ultra.provider/external/Documents/photo.jpg", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void selectsByLongPressAndSelectAll() {
        category("Documents", "Documents");
        // A long press starts selection and checks that row, and the other rows show unchecked
        // boxes.
        file("notes.txt").performLongClick();
        Host.idle(300);
        assertTrue(((CheckBox) file("notes.txt").findViewById(R.id.file_checkbox)).isChecked());
        CheckBox other = file("photo.jpg").findViewById(R.id.file_checkbox);
        assertTrue(Host.shown(other) && !other.isChecked());
        // collectSelectedItems gathers the checked rows: 1 here, then all 3 entries after select
        // all.
        fm.collectSelectedItems();
        assertEquals(1, fm.selectedFiles.size());
        more(0);
        for (String name : names()) assertTrue(name, ((CheckBox) file(name).findViewById(R.id.file_checkbox)).isChecked());
        fm.collectSelectedItems();
        assertEquals(3, fm.selectedFiles.size());
    }

    @Test
    public void copiesAndPastes() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        fileOp(1);
        // Copying only records the file, and the toast names it; nothing is written until paste.
        assertEquals("notes.txt copied to the clipboard", ShadowToast.getTextOfLatestToast());
        open("sub");
        fileOp(2);
        // Paste asks for confirmation, and the copy runs only after the positive button.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast("Copy complete"));
        assertEquals("hello", read(new File(docs, "sub/notes.txt")));
        // A copy leaves the source in place and refreshes the target listing.
        assertTrue(new File(docs, "notes.txt").exists());
        assertTrue(names().contains("notes.txt"));
    }

    @Test
    public void cutsAndPastes() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        // Both files are selected before cut, so the cut covers the whole selection.
        file("photo.jpg").performLongClick();
        fileOp(0);
        assertEquals("Selected items cut to the clipboard", ShadowToast.getTextOfLatestToast());
        open("sub");
        fileOp(2);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast("Move complete"));
        assertEquals("hello", read(new File(docs, "sub/notes.txt")));
        assertEquals("jpeg", read(new File(docs, "sub/photo.jpg")));
        // A move removes both sources once the paste is done.
        assertFalse(new File(docs, "notes.txt").exists());
        assertFalse(new File(docs, "photo.jpg").exists());
    }

    @Test
    public void deletesToTrashThenFromTrashForGood() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        // A delete outside the trash moves the file into .Launcher Trash without asking.
        fileOp(3);
        assertTrue(toast("File(s) moved to Recycle Bin"));
        File trashed = new File(sd, ".Launcher Trash/notes.txt");
        assertFalse(new File(docs, "notes.txt").exists());
        assertEquals("hello", read(trashed));
        assertFalse(names().contains("notes.txt"));
        toHome();
        category("Trash", ".Launcher Trash");
        file("notes.txt").performLongClick();
        fileOp(3);
        // A delete inside the trash asks first, naming the file, and then removes it for good; the
        // trash's other file is not touched.
        AlertDialog confirm = dialog();
        assertEquals("Delete notes.txt permanently?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast("File(s) deleted"));
        assertFalse(trashed.exists());
        assertTrue(new File(sd, ".Launcher Trash/in-Launcher Trash.txt").exists());
    }

    @Test
    public void renamesAFileKeepingItsExtension() throws Exception {
        write(new File(docs, "README"), "read me");
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        fileOp(4);
        AlertDialog rename = dialog();
        EditText field = rename.findViewById(R.id.et_folderName);
        // The rename field starts with the full current name.
        assertEquals("notes.txt", field.getText().toString());
        field.setText("todo");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("hello", read(new File(docs, "todo.txt")));
        assertFalse(new File(docs, "notes.txt").exists());
        assertEquals("notes.txt renamed to todo.txt", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.runUntil(() -> names().contains("todo.txt"), W));
        // A file with no extension takes the typed name as it is.
        file("README").performLongClick();
        fileOp(4);
        rename = dialog();
        ((EditText) rename.findViewById(R.id.et_folderName)).setText("LICENSE");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("read me", read(new File(docs, "LICENSE")));
    }

    @Test
    public void createsAFolder() {
        category("Documents", "Documents");
        more(6);
        AlertDialog create = dialog();
        ((EditText) create.findViewById(R.id.et_folderName)).setText("Reports");
        press(create, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(docs, "Reports").isDirectory());
        assertFalse(create.isShowing());
        assertTrue(Host.runUntil(() -> names().contains("Reports"), W));
    }

    @Test
    public void refusesAnEmptyNameForRenameAndNewFolder() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        fileOp(4);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.et_folderName)).setText("");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        AlertDialog error = dialog();
        assertEquals("Could not rename notes.txt", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        press(error, AlertDialog.BUTTON_POSITIVE);
        assertEquals("hello", read(new File(docs, "notes.txt")));
        // Hidden names are left out, so the check covers only the entries the listing shows.
        String[] before = docs.list((d, n) -> !n.startsWith("."));
        more(6);
        AlertDialog create = dialog();
        // OK with an empty folder name closes the dialog and creates nothing.
        press(create, AlertDialog.BUTTON_POSITIVE);
        assertFalse(create.isShowing());
        assertArrayEquals(before, docs.list((d, n) -> !n.startsWith(".")));
    }

    @Test
    public void compressesASelectionAndUnzipsIt() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        file("sub").performLongClick();
        // Compressing a file and a folder together writes a zip into the current folder, and the
        // toast gives its name: "Zipped-", fourteen digits, ".zip".
        more(2);
        assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().matches("Zipped-\\d{14}\\.zip created"), W));
        String name = ShadowToast.getTextOfLatestToast().replace(" created", "");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(docs, name))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        entries.sort(null);
        // Entries are relative to the current folder and include the nested files of the selected
        // folder.
        assertEquals(List.of("notes.txt", "sub/deeper/more.txt", "sub/inner.txt"), entries);
        // The source is deleted first, so the file found after extraction must have come from the
        // zip.
        new File(docs, "notes.txt").delete();
        file(name).performLongClick();
        more(3);
        assertTrue(toast("File extracted"));
        assertEquals("hello", read(new File(docs, "notes.txt")));
        assertEquals("1234567", read(new File(docs, "sub/deeper/more.txt")));
    }

    @Test
    public void propertiesSumAFolderSize() {
        category("Documents", "Documents");
        file("sub").performLongClick();
        fileOp(5);
        // Polls until an AlertDialog with a list is shown, since the size is summed in the
        // background; dialog() throws while none is shown.
        assertTrue(Host.runUntil(() -> {
            try {
                return dialog().getListView() != null;
            } catch (AssertionError e) {
                return false;
            }
        }, W));
        ListView rows = dialog().getListView();
        // Row 2 gives the folder's total: 5 + 7 = 12 bytes from the two files under sub.
        assertEquals("Size: 12 B", rows.getAdapter().getItem(2).toString());
        assertFalse(fm.progressDialog.isShowing());
    }

    @Test
    public void sharesAFile() {
        category("Documents", "Documents");
        file("photo.jpg").performLongClick();
        more(5);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing sends ACTION_SEND with the same provider uri as EXTRA_STREAM.
        assertEquals(Uri.parse("content://com.launcher.galaxys20.ultra.provider/external/Documents/photo.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void removableDriveThroughSafRunsThePendingDeleteAndUsbRefreshesDrives() throws Exception {
        // The drive's files sit in a real folder next to sd, and a link at /storage/ABCD-1234
        // points to it, so the volume path lies under /storage.
        File usbFiles = new File(sd.getParentFile(), "usb-drive");
        write(new File(usbFiles, "song.mp3"), "ab");
        Path usb = Paths.get("/storage/ABCD-1234");
        Files.createDirectories(usb.getParent());
        Files.deleteIfExists(usb);
        Files.createSymbolicLink(usb, usbFiles.toPath());
        try {
            ShadowStorageManager volumes = shadowOf(app.getSystemService(StorageManager.class));
            volumes.addStorageVolume(new StorageVolumeBuilder("primary", sd, "Internal", Process.myUserHandle(),
                    Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
            volumes.addStorageVolume(new StorageVolumeBuilder("usb", usb.toFile(), "USB drive", Process.myUserHandle(),
                    Environment.MEDIA_MOUNTED).setFsUuid("ABCD-1234").setIsPrimary(false).setIsRemovable(true).build());
            // The attach broadcast makes the panel read the volumes again, giving two drives.
            home.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
            RecyclerView drives = fm.rootView.findViewById(R.id.rv_drives);
            assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 2, W));
            // The drive order is not fixed, so the USB row is found by name.
            int usbRow = fm.driveItems.get(0).name.equals("USB drive") ? 0 : 1;
            assertEquals("USB drive", ((TextView) row(drives, usbRow).findViewById(R.id.drive_name)).getText().toString());
            row(drives, usbRow).performClick();
            listed("ABCD-1234");
            // A grant for another volume does not cover this one: the delete is dropped.
            String[] trees = {"0000-0000:", "ABCD-1234:"};
            // Each round long-presses and deletes, which asks for a tree grant with request code
            // 10 instead of deleting; the first grant is for another volume and the file stays,
            // the second is for this volume and lets the waiting delete run.
            for (String tree : trees) {
                file("song.mp3").performLongClick();
                fileOp(3);
                ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
                assertEquals(10, request.requestCode);
                Intent grant = new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                        "com.android.externalstorage.documents", tree)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, grant);
                Host.idle(600);
                // The file still exists after the first round only.
                assertTrue(new File(usbFiles, "song.mp3").exists() == tree.startsWith("0"));
            }
            // After the delete runs, the pending action is cleared.
            assertEquals("", fm.pendingAction);
            assertTrue(toast("File(s) moved to Recycle Bin"));
            assertFalse(new File(usbFiles, "song.mp3").exists());
            // The file from the USB drive ends up in the primary volume's trash.
            assertEquals("ab", read(new File(sd, ".Launcher Trash/song.mp3")));
            // Both grants were asked as persistable, and both stay persisted, even the one for the
            // other volume.
            assertEquals(2, app.getContentResolver().getPersistedUriPermissions().size());
            volumes.resetStorageVolumeList();
            // With the volumes cleared, the detach broadcast brings the list back to the single
            // primary drive.
            home.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
            assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 1 && fm.driveItems.get(0).isPrimary, W));
        } finally {
            // Runs even when an assertion fails, so the link and /storage do not stay behind for
            // later tests.
            Files.deleteIfExists(usb);
            usb.getParent().toFile().delete();
        }
    }

    /** Attaches a USB drive holding song.mp3, as the USB receiver sees it, and opens it from the drive list. */
    private void usbDrive() throws Exception {
        // USB is a real folder, so paths under /storage work without a link.
        write(new File(USB, "song.mp3"), "ab");
        ShadowStorageManager volumes = shadowOf(app.getSystemService(StorageManager.class));
        volumes.addStorageVolume(new StorageVolumeBuilder("primary", sd, "Internal", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        volumes.addStorageVolume(new StorageVolumeBuilder("usb", USB, "USB drive", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setFsUuid(USB.getName()).setIsPrimary(false).setIsRemovable(true).build());
        home.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
        RecyclerView drives = fm.rootView.findViewById(R.id.rv_drives);
        assertTrue(Host.runUntil(() -> drives.getAdapter().getItemCount() == 2, W));
        // Taps whichever row is not the primary drive.
        row(drives, fm.driveItems.get(0).isPrimary ? 1 : 0).performClick();
        listed(USB.getName());
    }

    /** The system's external-storage documents provider, for the USB volume: id "CAFE-0001:a/b" is /storage/CAFE-0001/a/b. */
    public static class UsbDocuments extends ContentProvider {
        /**
         * Only the document id is used, and the tree part of the uri is ignored.
         */
        static File file(Uri uri) { return new File("/storage/" + DocumentsContract.getDocumentId(uri).replace(':', '/')); }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }

        /**
         * Gives one row holding the document id when the file exists and none when it does not, so
         * an existence check sees an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String sort) {
            MatrixCursor row = new MatrixCursor(projection);
            if (file(uri).exists()) row.addRow(new Object[]{DocumentsContract.getDocumentId(uri)});
            return row;
        }

        /** DocumentsContract.createDocument: the parent in "uri", the new document's uri back. */
        @Override public Bundle call(String method, String arg, Bundle in) {
            Uri parent = in.getParcelable("uri");
            String name = in.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            // Creates the folder on disk, then returns a document uri whose id is the parent's id
            // plus the name, e.g. "CAFE-0001:" and "Photos" give "CAFE-0001:Photos", which maps to
            // /storage/CAFE-0001/Photos.
            new File(file(parent), name).mkdir();
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, DocumentsContract.getDocumentId(parent) + name));
            return out;
        }
    }

    @Test
    public void createsAFolderOnAUsbDriveThroughTheGrantedTree() throws Exception {
        String documents = "com.android.externalstorage.documents";
        // Registers the provider under the external-storage documents authority, the one the
        // grant's tree uri names.
        Robolectric.setupContentProvider(UsbDocuments.class, documents);
        usbDrive();
        more(6);
        AlertDialog create = dialog();
        ((EditText) create.findViewById(R.id.et_folderName)).setText("Photos");
        // The first OK asks for a tree grant with request code 10 instead of creating the folder.
        press(create, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                documents, USB.getName() + ":")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // After the grant the dialog is still open, and a second OK creates the folder through the
        // provider.
        assertTrue(create.isShowing());
        press(create, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(USB, "Photos").isDirectory());
        assertFalse(create.isShowing());
        assertTrue(Host.runUntil(() -> names().contains("Photos"), W));
    }

    @Test
    public void opensAndSharesAFileOnAUsbDrive() throws Exception {
        usbDrive();
        // On a USB drive, opening and sharing both use a provider uri whose path starts with
        // /storage.
        Uri uri = Uri.parse("content://com.launcher.galaxys20.ultra.provider/storage/CAFE-0001/song.mp3");
        file("song.mp3").performClick();
        assertEquals(uri, chooserTarget().getData());
        file("song.mp3").performLongClick();
        more(5);
        assertEquals(uri, chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void maximiseButtonRestoresThenMaximisesThePanel() {
        ImageButton max = fm.rootView.findViewById(R.id.max_btn);
        RelativeLayout.LayoutParams panel = (RelativeLayout.LayoutParams) home.getFragmentLayout().getLayoutParams();
        // The panel starts maximised, with no top margin and the restore icon.
        assertEquals(0, panel.topMargin);
        assertEquals(R.drawable.restore_selector, shadowOf(max.getDrawable()).getCreatedFromResId());
        max.performClick();
        // The first tap restores it with a positive top margin and the maximise icon, and the
        // second tap maximises it again.
        assertTrue(panel.topMargin > 0);
        assertEquals(R.drawable.max_selector, shadowOf(max.getDrawable()).getCreatedFromResId());
        max.performClick();
        assertEquals(0, panel.topMargin);
        assertEquals(R.drawable.restore_selector, shadowOf(max.getDrawable()).getCreatedFromResId());
    }

    /** The file's own name is no clash: OK with it left as it is keeps the file; another file's name fails. */
    @Test
    public void renameOntoAnExistingNameKeepsBothFiles() throws Exception {
        category("Documents", "Documents");
        file("notes.txt").performLongClick();
        fileOp(4);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.et_folderName)).setText("notes");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("notes.txt renamed to notes.txt", ShadowToast.getTextOfLatestToast());
        assertEquals("hello", read(new File(docs, "notes.txt")));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        file("notes.txt").performLongClick();
        fileOp(4);
        rename = dialog();
        ((EditText) rename.findViewById(R.id.et_folderName)).setText("photo.jpg");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Could not rename notes.txt", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("hello", read(new File(docs, "notes.txt")));
        assertEquals("jpeg", read(new File(docs, "photo.jpg")));
    }
}
