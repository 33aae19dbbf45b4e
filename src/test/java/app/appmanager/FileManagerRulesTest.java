/*
 * Robolectric tests of the file manager's copy, unzip and path rules in FileUtils and of
 * FileComparator's order, run on real files in a new temp folder under the cache dir. Helpers
 * write text files, read them back and build zips whose entries hold their own names, so extracted
 * contents show which entry landed where.
 */
package app.appmanager;

import static org.junit.Assert.*;

import android.content.Context;

import com.sytenia.s20launcher.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.files.FileComparator;
import app.model.FileItem;

/**
 * The file manager's rules in FileUtils and FileComparator, on real files.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerRulesTest {
    private Context context;
    private File root;

    @Before
    public void setUp() throws Exception {
        context = Host.context();
        // A new temp folder per test keeps files from other tests out.
        root = Files.createTempDirectory(context.getCacheDir().toPath(), "rules").toFile();
    }

    private File write(String path, String text) throws Exception {
        File f = new File(root, path);
        // Creates missing parent folders so nested paths such as a/note.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private FileItem zip(String name, String... entries) throws Exception {
        FileItem item = new FileItem();
        item.file = new File(root, "out/" + name);
        item.file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(item.file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name, which the checks after unzipping read
                // back.
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return item;
    }

    @Test
    public void copyRefusesAFolderIntoItselfAndAFileOntoItself() throws Exception {
        File note = write("a/note.txt", "hello");
        File a = note.getParentFile();
        File sub = new File(a, "sub");
        sub.mkdirs();
        // Copying a folder onto itself or into its own subfolder must fail and leave no nested
        // copy.
        assertFalse(FileUtils.copyFile(a, a, new CancelFlag(), context));
        assertFalse(FileUtils.copyFile(a, sub, new CancelFlag(), context));
        assertFalse(new File(sub, "a").exists());
        // Copying a file into the folder it already sits in fails, and its text stays intact.
        assertFalse(FileUtils.copyFile(note, a, new CancelFlag(), context));
        assertEquals("hello", read(note));
        // A flag that is already set before the call stops the copy before anything is written.
        CancelFlag cancelled = new CancelFlag();
        cancelled.cancelled = true;
        assertFalse(FileUtils.copyFile(note, new File(root, "c"), cancelled, context));
        assertFalse(new File(root, "c/note.txt").exists());
        // A new destination folder is made (the trash on its first use), and the copy is listed for the scanner.
        assertTrue(FileUtils.copyFile(a, new File(root, "b"), new CancelFlag(), context));
        assertEquals("hello", read(new File(root, "b/a/note.txt")));
        // The copied file's path must appear among the paths handed to the media scanner.
        assertTrue(Arrays.asList(FileUtils.scannedPaths).contains(new File(root, "b/a/note.txt").getPath()));
    }

    @Test
    public void unzipRefusesEntriesOutsideItsFolderAndNonZips() throws Exception {
        // Entries whose .. climbs out of the zip's folder are refused, whether the .. comes first
        // or after a subfolder.
        assertFalse(FileUtils.unzipFile(context, zip("evil.zip", "../evil.txt")));
        assertFalse(new File(root, "evil.txt").exists());
        assertFalse(FileUtils.unzipFile(context, zip("deep.zip", "x/../../evil.txt")));
        assertFalse(new File(root, "evil.txt").exists());
        FileItem text = new FileItem();
        // A file named .zip that holds no zip data is refused too.
        text.file = write("out/plain.zip", "not a zip");
        assertFalse(FileUtils.unzipFile(context, text));
        // A directory entry d/ and its files extract next to the zip, in out.
        assertTrue(FileUtils.unzipFile(context, zip("ok.zip", "d/", "d/e.txt", "f.txt")));
        assertEquals("d/e.txt", read(new File(root, "out/d/e.txt")));
        assertEquals("f.txt", read(new File(root, "out/f.txt")));
    }

    @Test
    public void fileComparatorPutsFoldersFirstThenNamesIgnoringCase() throws Exception {
        new File(root, "Zed").mkdirs();
        new File(root, "alpha").mkdirs();
        List<FileItem> items = new ArrayList<>();
        // null stands for an item with no name; its file is a plain empty file.
        for (String name : new String[]{"b.txt", "Zed", "A.txt", "alpha", null}) {
            FileItem item = new FileItem();
            item.file = name == null ? write("unnamed", "") : new File(root, name);
            if (!item.file.exists()) write(name, "");
            item.name = name;
            items.add(item);
        }
        items.sort(new FileComparator());
        List<String> names = new ArrayList<>();
        for (FileItem item : items) names.add(item.name);
        // Folders come first, ordered ignoring case (alpha before Zed), then files; among the
        // files the unnamed item comes before A.txt and b.txt.
        assertEquals(Arrays.asList("alpha", "Zed", null, "A.txt", "b.txt"), names);
    }

    @Test
    public void excludedRestrictedAndProtectedEntries() throws Exception {
        File file = write("f.txt", "x");
        File link = new File(root, "broken");
        // A symlink to a target that doesn't exist, which isExcluded must report.
        Files.createSymbolicLink(link.toPath(), new File(root, "missing").toPath());
        assertFalse(FileUtils.isExcluded(file));
        assertFalse(FileUtils.isExcluded(root));
        assertTrue(FileUtils.isExcluded(link));
        File data = new File(root, "Android/data/some.app");
        data.mkdirs();
        new File(root, "Android/media").mkdirs();
        // Under Android, data and obb are restricted and media is not.
        assertTrue(FileUtils.isRestricted(data));
        assertTrue(FileUtils.isRestricted(new File(root, "Android/obb")));
        assertFalse(FileUtils.isRestricted(new File(root, "Android/media")));
        assertFalse(FileUtils.isRestricted(file));
        // A path that does not exist counts as restricted.
        assertTrue(FileUtils.isRestricted(new File(root, "missing")));
        File hidden = new File(root, ".Launcher Trash");
        hidden.mkdirs();
        // The hidden trash folder is protected; the plain root folder is not.
        assertTrue(FileUtils.isProtectedDir(hidden));
        assertFalse(FileUtils.isProtectedDir(root));
        // A volume folder under /storage and paths under /mnt/media_rw are restricted; emulated
        // internal storage and /sdcard are not.
        assertTrue(FileUtils.isRestrictedPath(new File("/storage/ABCD-1234/Music")));
        assertTrue(FileUtils.isRestrictedPath(new File("/mnt/media_rw/ABCD-1234")));
        assertFalse(FileUtils.isRestrictedPath(new File("/storage/emulated/0/Music")));
        assertFalse(FileUtils.isRestrictedPath(new File("/sdcard/Music")));
    }
}
