/*
 * Robolectric tests of the Settings screen, reached from home's desktop option 3, and of its
 * sub-screens, dialogs and effects. settings() starts a fresh home, opens Settings and keeps home,
 * the started intent and the controller in fields. Tests that need a home restart hand a cancelled
 * result for that intent back to home, then wait in Screens.restarted for the new home. Rows are
 * found by title in the shown UpdateFragment's list, and sliders and dialogs are driven by touch
 * and button clicks.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.widget.AppDrawerPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.appmanager.FileUtils;
import app.appmanager.IconPackHelper;
import app.appmanager.LauncherPrefs;
import app.drawer.AppDrawerView;
import app.filemanager.HideAppsFragment;
import app.filemanager.UpdateFragment;

/** Settings opened from the home screen's desktop options, its sub-screens and what they change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsActivityTest {
    /**
     * Set by settings(). Later steps deliver results to home or wait for it to restart.
     */
    private HomeActivity home;
    /**
     * The intent home started for a result. Passing it back to receiveResult is what makes home
     * act on the settings change.
     */
    private Intent opened;
    /**
     * Tests call get() again after a theme or language change, rather than reuse the old activity
     * reference.
     */
    private ActivityController<SettingsActivity> screen;

    private SettingsActivity settings() {
        home = Screens.home();
        opened = Screens.option(home, 3);
        screen = Screens.open(SettingsActivity.class, opened);
        return screen.get();
    }

    /** Settings, with all-files access not (yet) given. */
    private SettingsActivity settingsWithStorage() {
        // Adds an external volume and sets all-files access to errored, meaning not granted, so
        // backup first has to ask for it.
        ShadowEnvironment.addExternalDir("sdcard");
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        return settings();
    }

    private static void allFilesAccess(int mode) {
        // Sets the manage-external-storage app op for this app's uid and package.
        shadowOf(Host.context().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Host.context().getApplicationInfo().uid, Host.context().getPackageName(), mode);
    }

    private static Fragment shown(SettingsActivity s) {
        // The settings page currently in R.id.fragment_holder. This is the main page or a
        // sub-screen.
        return s.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static void tap(SettingsActivity s, String title) {
        Screens.row(((UpdateFragment) shown(s)).getListView(), title).performClick();
        Host.idle(500);
    }

    private static int toolbarColor(Activity a) {
        // The toolbar background must be a ColorDrawable, or this cast fails.
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    /** Taps the row's slider at the fraction of its track. */
    private static void slide(View row, float at) {
        View bar = row.findViewById(androidx.preference.R.id.seekbar);
        // x = left padding + at × track width. For example, width 500 with paddings of 20 each and
        // at 0.25 gives 20 + 0.25 × 460 = 135.
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // The down and up events land at the same point, so the thumb jumps there as on a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Host.idle(300);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(300);
    }

    @Test
    public void openSettingsAndSubScreens() {
        SettingsActivity s = settings();
        assertEquals("Settings", String.valueOf(s.toolbar.getTitle()));
        tap(s, "App drawer");
        assertTrue(shown(s) instanceof UpdateFragment.DrawerScreen);
        // Both back and the toolbar arrow return from a sub-screen to the main page. Only the
        // arrow on the main page finishes Settings.
        Screens.back(s);
        assertEquals(UpdateFragment.class, shown(s).getClass());
        tap(s, "Desktop");
        assertTrue(shown(s) instanceof UpdateFragment.DesktopScreen);
        Screens.arrow(s.toolbar);
        assertEquals(UpdateFragment.class, shown(s).getClass());
        assertFalse(s.isFinishing());
        Screens.arrow(s.toolbar);
        assertTrue(s.isFinishing());
    }

    @Test
    public void themeAndLanguageFollow() {
        SettingsActivity s = settings();
        // The default theme gives a white toolbar. Dark and Black replace it with their colours.
        assertEquals(Color.WHITE, toolbarColor(s));
        tap(s, "Theme");
        Screens.pick("Dark");
        s = screen.get();
        assertEquals(ContextCompat.getColor(s, R.color.Dark_Background), toolbarColor(s));
        tap(s, "Theme");
        Screens.pick("Black");
        s = screen.get();
        assertEquals(Color.BLACK, toolbarColor(s));
        tap(s, "Language");
        // The language dialog lists three entries. After Deutsch, the screen shows German titles,
        // so the next row is tapped by its German label.
        assertEquals(3, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        Screens.pick("Deutsch");
        s = screen.get();
        assertEquals("de", s.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Einstellungen", String.valueOf(s.toolbar.getTitle()));
        tap(s, "Apps ausblenden");
        HideAppsActivity hide = Screens.open(HideAppsActivity.class, shadowOf(s).getNextStartedActivity()).get();
        // Hide apps opens under the Black theme chosen earlier.
        assertEquals(ContextCompat.getColor(s, R.color.Black_Background), toolbarColor(hide));
        Screens.back(hide);
        assertTrue(hide.isFinishing());
        Screens.back(s);
        // Cancelling the result home asked for triggers home's restart. The new home must keep the
        // German locale on its desktop options.
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        HomeActivity again = Screens.restarted(home);
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Einstellungen", ((TextView) ((ViewGroup) again.getDesktopOption()).getChildAt(3)).getText().toString());
    }

    @Test
    public void availableUpdateDownloadsThenOffersRestart() {
        SettingsActivity s = settings();
        ArrayList<Integer> codes = new ArrayList<>();
        // The subclass records each request code the update flow is started with.
        // setUpdateAvailable(2) offers version code 2.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(s) {
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int code) {
                codes.add(code);
                return super.startUpdateFlowForResult(info, type, activity, code);
            }
        };
        fake.setUpdateAvailable(2);
        ((UpdateFragment) shown(s)).appUpdateManager = fake;
        // The update check runs on resume, so pausing and resuming with the fake in place starts
        // exactly one flow, with code 20.
        screen.pause().resume();
        Host.idle(300);
        assertEquals("[20]", codes.toString());
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        // Once the fake download completes, a snackbar offers a restart, and its action must open
        // the install splash.
        fake.downloadCompletes();
        Host.idle(300);
        TextView bar = s.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("An update has been downloaded.", bar.getText().toString());
        s.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    @Test
    public void backUpAndRestoreRefusals() {
        SettingsActivity s = settingsWithStorage();
        tap(s, "Back up");
        // Without all-files access, Back up starts the access screen for a result. A cancelled
        // result must end in a toast, with no backup dir created.
        shadowOf(s).receiveResult(Screens.started(s), Activity.RESULT_CANCELED, null);
        assertEquals("Storage permission was not granted", ShadowToast.getTextOfLatestToast());
        assertFalse(FileUtils.getBackupDir(s).exists());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        tap(s, "Restore");
        confirm();
        assertEquals("Backup not found", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty backup dir counts as no backup, and the restore attempt must remove it.
        FileUtils.getBackupDir(s).mkdirs();
        tap(s, "Restore");
        confirm();
        assertEquals("Backup not found", ShadowToast.getTextOfLatestToast());
        assertFalse(FileUtils.getBackupDir(s).exists());
    }

    @Test
    public void chooseIconPack() {
        Host.installApp("com.example.icons", "com.example.icons.Main", "Blue Icons", Process.myUserHandle());
        ComponentName pack = new ComponentName("com.example.icons", "com.example.icons.Main");
        // One component answers both icon-pack theme actions. The dialog must show two entries
        // with it installed.
        shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(pack, new IntentFilter("com.novalauncher.THEME"));
        SettingsActivity s = settings();
        tap(s, "Icon pack");
        assertEquals(2, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        Screens.pick("Blue Icons");
        assertEquals("com.example.icons", LauncherPrefs.getInstance().getIconPack());
        // IconPackHelper picks up the pack later than the pref, so the test waits up to 5000 for
        // it.
        assertTrue(Host.runUntil(() -> "com.example.icons".equals(IconPackHelper.iconPackPackage), 5000));
    }

    @Test
    public void drawerStyleAndGridFollowAfterRestart() {
        SettingsActivity s = settings();
        tap(s, "App drawer");
        tap(s, "Drawer style");
        Screens.pick("Horizontal pages");
        ViewGroup list = ((UpdateFragment) shown(s)).getListView();
        // Positions along the track picked so that the grid becomes 4 columns and 7 rows. The old
        // home keeps its vertical drawer until it restarts.
        slide(Screens.row(list, "Columns"), 0.25f);
        slide(Screens.row(list, "Rows"), 0.8f);
        Screens.back(s);
        Screens.arrow(s.toolbar);
        assertTrue(s.isFinishing());
        assertTrue(home.getAppDrawerController().getDrawer() instanceof AppDrawerView);
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        HomeActivity again = Screens.restarted(home);
        AppDrawerPage drawer = (AppDrawerPage) again.getAppDrawerController().getDrawer();
        assertEquals(4, AppDrawerPage.columns);
        assertEquals(7, AppDrawerPage.rows);
        // Five apps fit in a 4 by 7 grid, so the paged drawer has one page.
        assertEquals(1, drawer.pageCount);
    }

    @Test
    public void iconSizeReachesTheDrawerAfterRestart() {
        SettingsActivity s = settings();
        // Moves the slider to the end of its track. After the restart, each of the five drawer
        // icons must be dpToPx(72) wide, and the test waits up to 5000 for the icons to be laid
        // out.
        slide(Screens.row(((UpdateFragment) shown(s)).getListView(), "Icon size"), 1f);
        Screens.arrow(s.toolbar);
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        HomeActivity again = Screens.restarted(home);
        again.getSearchBar().performClick();
        RecyclerView grid = ((AppDrawerView) again.getAppDrawerController().getDrawer()).recyclerView;
        List<Integer> sizes = Collections.nCopies(5, FileUtils.dpToPx(72));
        Host.runUntil(() -> Host.iconWidths(grid).equals(sizes), 5000);
        assertEquals(sizes, Host.iconWidths(grid));
    }

    @Test
    public void hiddenAppLeavesDrawer() {
        SettingsActivity s = settings();
        // Screens.drawer opens and closes the drawer to read its labels, so the same home can be
        // read again later.
        assertEquals("Calculator,Camera,Chrome,Messages,Phone,", Screens.drawer(home));
        tap(s, "Hide apps");
        ActivityController<HideAppsActivity> c = Screens.open(HideAppsActivity.class, shadowOf(s).getNextStartedActivity());
        HideAppsActivity hide = c.get();
        HideAppsFragment apps = (HideAppsFragment) hide.getSupportFragmentManager().getFragments().get(0);
        Screens.row((ViewGroup) apps.getView(), "Chrome").performClick();
        Screens.arrow(hide.findViewById(R.id.toolbar));
        assertTrue(hide.isFinishing());
        // The hide screen is destroyed and the looper idled before the drawer is read again.
        // Chrome must then be missing from it.
        c.pause().stop().destroy();
        Host.idle(1000);
        assertEquals("Calculator,Camera,Messages,Phone,", Screens.drawer(home));
    }
}
