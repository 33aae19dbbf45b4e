/*
 * Drives HomeActivity and SettingsActivity under Robolectric through three checks. The first backs
 * up to a zip and restores it, the second shows a stored language and theme on the home screen,
 * and the third counts Settings opens for the rate prompt and ad pacing. Before each test the
 * static singletons are cleared, so every test builds its app state afresh. The helpers chain:
 * settings opens the desktop menu and picks its fourth entry, tap clicks a settings row by title,
 * and confirm presses the positive button of the newest dialog.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.widget.SearchBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.FileUtils;
import app.appmanager.LaunchPrefs;
import app.appmanager.LauncherPrefs;
import app.filemanager.UpdateFragment;
import app.files.AppLocator;
import app.model.DesktopItem;

/** Backup and restore, language and theme, and the rate prompt and ad pacing, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeDataTest {
    /**
     * Kept so tearDown can put back the default locale, which the language setting may change.
     */
    private Locale locale;

    @Before
    public void freshProcess() {
        locale = Locale.getDefault();
        // Nulling these statics makes AppLocator, AppManager and Picasso get built anew, as in a
        // new process, instead of carrying state from the previous test.
        AppLocator.instance = null;
        AppManager.instance = null;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        HomeActivity.adRemoved = false;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Long-presses the desktop and taps Settings; the screen started, if any. */
    private static Intent settings(HomeActivity home) {
        home.getDesktop().getCurrentPage().performLongClick();
        ((ViewGroup) home.getDesktopOption()).getChildAt(3).performClick();
        // Null when nothing was started; the rate test relies on this when the prompt appears
        // instead of Settings.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void tap(SettingsActivity s, String title) {
        // Finds the row by its title text in the fragment's list, then idles so the click's dialog
        // or started screen is posted.
        Screens.row(((UpdateFragment) s.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)).getListView(), title).performClick();
        Host.idle(500);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(300);
    }

    @Test
    public void backupZipIsReadBackByRestore() throws Exception {
        HomeActivity home = Screens.home();
        // Waits for the four dock items, so the backup holds a known dock to compare after the
        // restore.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getDockItems().size() == 4, 5000));
        LauncherPrefs.getInstance().setString(R.string.pref_key__theme, "1");
        SettingsActivity s = Screens.open(SettingsActivity.class, settings(home)).get();
        // The device's shared storage, which the all-files permission check reads.
        ShadowEnvironment.addExternalDir("volume");
        // Maps this process's uid to the app's package for code that looks the package up by uid.
        shadowOf(s.getPackageManager()).setPackagesForUid(Process.myUid(), s.getPackageName());
        tap(s, "Back up");
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Back up first starts a screen for a result; the permission is granted, then RESULT_OK is
        // returned to that request before the backup dialog is confirmed.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        confirm();
        File zip = new File(FileUtils.getBackupDir(s), "backup.zip");
        try (ZipFile entries = new ZipFile(zip)) {
            assertNotNull(entries.getEntry("shared_prefs/app.xml"));
            assertNotNull(entries.getEntry("databases/home.db"));
        }
        // Changes after the backup are undone by the restore.
        LauncherPrefs.getInstance().setString(R.string.pref_key__theme, "2");
        // Emptying the dock means the later count of 4 can only come from the restored database.
        for (DesktopItem item : HomeActivity.desktopItems.getDockItems()) {
            HomeActivity.desktopItems.removeItem(item, false, false);
        }
        tap(s, "Restore");
        SecurityManager old = System.getSecurityManager();
        // The restore ends with System.exit. This manager turns the exit into a SecurityException
        // carrying its status, so the test JVM keeps running. Its empty checkPermission lets every
        // other check, including putting back the old manager, pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Reads the restored file on disk, and builds a new page model that reads the dock from
        // the restored database.
        File prefs = new File(s.getApplicationInfo().dataDir, "shared_prefs/app.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("\"pref_key__theme\">1<"));
        assertEquals(4, new AppDrawerPageModel(Host.context()).getDockItems().size());
    }

    @Test
    public void languageAndThemeShowOnHome() {
        Context context = Host.context();
        // Committed before the home starts, so HomeActivity reads both values when it is created.
        context.getSharedPreferences("app", 0).edit().putString(context.getString(R.string.pref_key__language), "de_DE")
                .putString(context.getString(R.string.pref_key__theme), "1").commit();
        HomeActivity home = Screens.home();
        assertEquals(new SimpleDateFormat(SearchBar.DATE_PATTERN, Locale.GERMANY).format(new Date()),
                home.getSearchBar().searchText.getText().toString());
        assertEquals(Locale.GERMANY, home.getResources().getConfiguration().getLocales().get(0));
        // Theme "1" gives the main layout a black background.
        assertEquals(Color.BLACK, ((ColorDrawable) home.layoutBinding.homeIncludeLayout.rlFragmentMain.getBackground()).getColor());
    }

    @Test
    public void ratePromptAtFifthLaunchThenOneAdSlotPerHour() {
        // With the count at 4, the first Settings open brings up the rate prompt instead and
        // resets the count to 0. The next four opens each start Settings and raise the count to 4.
        // The fifth starts Settings, records one ad with a set time, and resets the count to 0.
        LaunchPrefs.setLaunchCount(Host.context(), 4);
        HomeActivity home = Screens.home();
        assertNull(settings(home));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.rate_dialog_title), ((TextView) rate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(0, LaunchPrefs.getLaunchCount(home));
        rate.dismiss();
        for (int i = 1; i <= 4; i++) {
            assertNotNull(settings(home));
        }
        assertEquals(4, LaunchPrefs.getLaunchCount(home));
        assertNotNull(settings(home));
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals(1, defaults.getInt("adShownCount", 0));
        assertFalse(defaults.getString("setTime", "").isEmpty());
        assertEquals(0, LaunchPrefs.getLaunchCount(home));
        // The dismissed rate dialog is not shown again during the later opens.
        assertFalse(rate.isShowing());
    }
}
