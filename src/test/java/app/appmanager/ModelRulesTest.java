/*
 * Tests the rules beneath the launcher: how the desktop database saves, hides and deletes items,
 * how preferences read numbers, how language tags parse, the minute clock used for ad pacing, and
 * which zip entries a backup restore writes. setUp builds a new AppContainer on the test context
 * for each test, and its page model is the database every database test uses. labels reads raw
 * rows from the home table by an item's time value, so a test can count how many rows an item has
 * and see whether a save replaced one or added one.
 */
package app.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.backup.ZipHelper;
import app.core.AppContainer;
import app.files.AppLocator;
import app.model.DesktopItem;
import app.prefs.PreferenceStore;
import locale.LocaleUtils;

/** The rules the desktop database, preferences, backup, language and ad pacing rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    Context context;
    AppDrawerPageModel db;

    @Before
    public void setUp() {
        context = Host.context();
        AppManager.instance = null;
        // A new container for each test, with the app manager cleared, so every test gets a model
        // over this run's context.
        AppLocator.instance = new AppContainer(context);
        db = AppLocator.instance.pageModel;
    }

    List<String> labels(DesktopItem item) {
        List<String> labels = new ArrayList<>();
        // Rows are matched on the item's time column; one label means the save replaced the row,
        // two mean a duplicate row exists.
        Cursor c = db.getDatabase().rawQuery("SELECT label FROM home WHERE time = ?", new String[]{String.valueOf(item.time)});
        while (c.moveToNext()) {
            labels.add(c.getString(0));
        }
        c.close();
        return labels;
    }

    /**
     * Builds an item with the given label and a path under /sdcard named after it.
     */
    static DesktopItem folder(String label) {
        DesktopItem item = DesktopItem.create(10);
        item.label = label;
        item.path = "/sdcard/" + label;
        return item;
    }

    @Test
    public void saveItemAddsReplacesOneRowAndLeavesDuplicates() {
        DesktopItem item = folder("A");
        // The first save inserts one row labelled A.
        new SaveItemTask(db, item, 0, DesktopLocation.Desktop).run();
        assertEquals(Arrays.asList("A"), labels(item));
        item.label = "B";
        item.cellX = 2;
        // Saving again with a new label, page and cell replaces that row: one row labelled B, page
        // 0 empty and the item on page 1 at cellX 2.
        new SaveItemTask(db, item, 1, DesktopLocation.Desktop).run();
        assertEquals(Arrays.asList("B"), labels(item));
        assertTrue(db.getPageItems().get(0).isEmpty());
        assertEquals(2, db.getPageItems().get(1).get(0).cellX);
        // addItem writes a second row for the same item; with two rows present the later save is
        // expected to change neither, so both stay B rather than becoming C.
        db.addItem(item, 1, DesktopLocation.Desktop);
        item.label = "C";
        new SaveItemTask(db, item, 1, DesktopLocation.Desktop).run();
        assertEquals(Arrays.asList("B", "B"), labels(item));
    }

    @Test
    public void removeItemHidesShowsOrDeletesWithGroupMembers() throws Exception {
        DesktopItem a = folder("A");
        DesktopItem group = new DesktopItem();
        group.type = DesktopItem.ItemType.GROUP;
        group.groupItems.add(a);
        group.groupItems.add(folder("B"));
        // A group with two members is stored as one page item, and reading the page back gives the
        // group with the same members.
        db.addItem(group, 0, DesktopLocation.Desktop);
        List<DesktopItem> page = db.getPageItems().get(0);
        assertEquals(Arrays.asList(group), page);
        assertEquals(group.groupItems, page.get(0).groupItems);
        // removeItem with false, true leaves page 0 with no visible items.
        db.removeItem(group, false, true);
        assertTrue(db.getPageItems().get(0).isEmpty());
        // After removeItem with true, true, making member a visible again gives page 0 two items.
        db.removeItem(group, true, true);
        new SetItemVisibleTask(db, a, true).run();
        assertEquals(2, db.getPageItems().get(0).size());
        db.setItemVisibility(a, ItemVisibility.Hidden);
        // setItemVisibility runs on the model's executor; awaiting an empty task there makes the
        // change show before the items are counted.
        db.executor.submit(() -> { }).get();
        assertEquals(1, db.getPageItems().get(0).size());
        // removeItem with false, false leaves no rows for either the group or its member.
        db.removeItem(group, false, false);
        assertTrue(labels(group).isEmpty() && labels(a).isEmpty());
    }

    @Test
    public void preferencesReadNumbersStoredAsText() {
        PreferenceStore prefs = new PreferenceStore(context);
        // Two values are stored as text and one as a real int: getInt parses "4" to 4, falls back
        // to the default 6 for the unparsable "many", and returns the stored int 60 as it is.
        prefs.prefs.edit().putString(context.getString(R.string.pref_key__drawer_columns), "4")
                .putString(context.getString(R.string.pref_key__drawer_rows), "many")
                .putInt(context.getString(R.string.pref_key__icon_size), 60).commit();
        assertEquals(4, prefs.getInt(R.string.pref_key__drawer_columns, 5));
        assertEquals(6, prefs.getInt(R.string.pref_key__drawer_rows, 6));
        assertEquals(60, prefs.getInt(R.string.pref_key__icon_size, 52));
    }

    @Test
    public void languageTagForms() {
        // Underscore and hyphen separators both give language plus country, and a bare language
        // gives a language-only Locale; null and digit-only input give null.
        assertEquals(new Locale("pt", "BR"), LocaleUtils.fromTag("pt_BR"));
        assertEquals(new Locale("pt", "BR"), LocaleUtils.fromTag("pt-BR"));
        assertEquals(new Locale("de"), LocaleUtils.fromTag("de"));
        assertNull(LocaleUtils.fromTag(""));
        assertNull(LocaleUtils.fromTag(null));
        assertNull(LocaleUtils.fromTag("12"));
    }

    @Test
    public void adPacingClock() {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A time written 90 minutes back in the same yyyy-MM-dd HH:mm:ss pattern reads as 90
        // minutes.
        assertEquals(90, FileUtils.minutesSince(format.format(new Date(now - 90 * 60_000L))));
        assertEquals(0, FileUtils.minutesSince(""));
        // With 1, a time 60 000 ms back counts as elapsed and 59 000 ms back does not, so the
        // boundary at exactly one minute counts.
        assertTrue(FileUtils.isElapsedSince(1, now - 60_000L));
        assertFalse(FileUtils.isElapsedSince(1, now - 59_000L));
    }

    @Test
    public void restoreWritesOnlyTheBackupsOwnFiles() throws Exception {
        File data = new File(context.getApplicationInfo().dataDir);
        File zip = new File(context.getCacheDir(), "backup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two entries use ".." to climb out of the data folder, one is a preferences file
            // other than the app's own, and one is the app's own preferences file.
            for (String name : new String[]{"../escape.xml", "shared_prefs/../../escape.xml", "shared_prefs/other.xml", "shared_prefs/app.xml"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("<map />".getBytes());
            }
        }
        ZipHelper.restoreBackup(context, zip.getPath());
        // Neither escaping entry may land above the data folder, and the foreign preferences file
        // is not written.
        assertFalse(new File(data.getParentFile(), "escape.xml").exists());
        assertFalse(new File(data, "shared_prefs/other.xml").exists());
        // Only the app's own file is written, with the 7 bytes of "<map />".
        assertEquals(7, new File(data, "shared_prefs/app.xml").length());
    }
}
