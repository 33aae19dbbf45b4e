/*
 * Robolectric tests that drive the home screen through its minibar side drawer, its back handling
 * in every overlay state, and its notification-access prompt and swipe-down gesture. setUp clears
 * the AppLocator and AppManager singletons and reinstalls the apps through Host, so each test
 * starts from fresh state. The helpers swipeFromLeftEdge, tapMinibar and back send real input to
 * the activity and then idle, so the next assertion sees the settled screen. Shade replaces the
 * status-bar shadow in one test and counts the shade openings.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.notifications.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatusBarManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.DesktopLocation;
import app.appmanager.LauncherPrefs;
import app.files.AppLocator;
import app.model.DesktopItem;

/**
 * The minibar side drawer, back from each home-screen state, and the notification-access prompt.
 * LEGACY graphics: only there does Robolectric draw the window, and the side drawer slides shut in draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeStatesTest {
    /**
     * One test creates this as a symbolic link to the emulated storage root. tearDown deletes it,
     * because Files.createSymbolicLink fails when the link already exists.
     */
    static final Path SDCARD = Paths.get("/sdcard");

    /** Counts the shade openings the system allows: only an app holding EXPAND_STATUS_BAR gets one. */
    @Implements(StatusBarManager.class)
    public static class Shade extends ShadowStatusBarManager {
        /**
         * Static, so the test can read and reset it without reaching the shadow instance. The test
         * zeroes it after home has started, so only its own swipes are counted.
         */
        static int expanded;

        @Implementation
        protected void expandNotificationsPanel() {
            // The permission is checked for the app's own package. A call from an app without the
            // grant is ignored, as the system would ignore it.
            if (Host.context().getPackageManager().checkPermission(Manifest.permission.EXPAND_STATUS_BAR,
                    Host.context().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                expanded++;
            }
        }
    }

    @Before
    public void setUp() {
        // The singletons are cleared before reinstalling, so each test builds them from its own
        // installed apps and prefs.
        AppLocator.instance = null;
        AppManager.instance = null;
        Host.installApps();
    }

    @After
    public void tearDown() throws Exception {
        // deleteIfExists, because only one test creates the link.
        Files.deleteIfExists(SDCARD);
    }

    /** A finger from the left edge across the screen. */
    static void swipeFromLeftEdge(HomeActivity home) {
        // Eleven events from index 0 to 10, 20 ms apart, with x = 2 + i*60. The finger runs from x
        // 2 to 602 px at mid-height. At xhdpi the 360dp screen is 720 px wide, so the swipe ends
        // about 84% of the way across.
        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 2 + i * 60, y, 0);
            root.dispatchTouchEvent(e);
        }
        // The up event lands where the last move ended, at 602 px and 220 ms, so the drawer sees
        // no extra travel. The idle afterwards gives the drawer time to settle before the caller
        // checks it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 602, y, 0));
        Host.idle(600);
    }

    /**
     * Searches only the rows laid out as children and matches the label with contentEquals, since
     * getText returns a CharSequence. If no row matches, it fails with the missing label.
     */
    static void tapMinibar(HomeActivity home, String label) {
        ListView list = home.layoutBinding.minibar;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.minibar_row_label)).getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                Host.idle(1000);
                return;
            }
        }
        throw new AssertionError("no minibar row " + label);
    }

    /**
     * Goes through the OnBackPressedDispatcher, so the callbacks the activity registered handle
     * the press as they would for a real back.
     */
    static void back(HomeActivity home) {
        home.getOnBackPressedDispatcher().onBackPressed();
        Host.idle(600);
    }

    @Test
    public void minibarShortcutOpensItsScreen() {
        HomeActivity home = Host.startHome().get();
        DrawerLayout drawer = home.layoutBinding.drawerLayout;
        swipeFromLeftEdge(home);
        assertTrue(drawer.isDrawerOpen(home.layoutBinding.minibarFrame));
        tapMinibar(home, "Launcher settings");
        assertFalse(drawer.isDrawerOpen(home.layoutBinding.minibarFrame));
        // The shortcut must start Settings for a result with request code 12. The intent is then
        // used to build the Settings screen, and the test checks that it does not finish at once.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(12, next.requestCode);
        assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next.intent).setup().get();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void backFromEachStateReturnsToTheHomePage() throws Exception {
        // Cuts the first external files dir at "/Android" to get the storage root. For example,
        // "/x/Android/data/p/files" becomes "/x". That root then backs Environment, a volume and
        // the /sdcard link.
        File sd = new File(Host.context().getExternalFilesDirs(null)[0].getPath().split("/Android")[0]);
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.addExternalDir("volume");
        Files.deleteIfExists(SDCARD);
        Files.createSymbolicLink(SDCARD, sd.toPath());
        shadowOf((Application) Host.context()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // A one-item group is placed at slot 0 of the desktop before home starts. Later, the tap
        // on page 0 at (0,0) opens its group popup.
        DesktopItem group = new DesktopItem();
        group.type = DesktopItem.ItemType.GROUP;
        group.groupItems.add(DesktopItem.create(1));
        new AppDrawerPageModel(Host.context()).addItem(group, 0, DesktopLocation.Desktop);
        HomeActivity home = Host.startHome().get();
        // Starts on page 1. Back from edit mode must keep page 1, while back from the item popup
        // returns to page 0.
        home.getDesktop().setCurrentItem(1);
        Host.idle(600);

        home.getSearchBar().performClick();
        Host.idle(600);
        assertTrue(home.getAppDrawerController().opened);
        back(home);
        assertFalse(home.getAppDrawerController().opened);
        assertFalse(Host.shown(home.getAppDrawerController()));

        home.getDesktop().getCurrentPage().performLongClick();
        back(home);
        assertFalse(home.getDesktop().getInEditMode());
        assertTrue(Host.shown(home.getDock()));
        assertEquals(1, home.getDesktop().getCurrentItem());

        home.getDock().viewAt(1, 0).performLongClick();
        assertTrue(Host.shown(home.getItemOption().popup));
        back(home);
        assertFalse(Host.shown(home.getItemOption().popup));
        assertEquals(0, home.getDesktop().getCurrentItem());

        // Relies on the previous back having moved to page 0, where the group sits.
        home.getDesktop().getCurrentPage().viewAt(0, 0).performClick();
        Host.idle(300);
        assertTrue(Host.shown(home.layoutBinding.homeIncludeLayout.groupPopup));
        back(home);
        assertFalse(Host.shown(home.layoutBinding.homeIncludeLayout.groupPopup));

        swipeFromLeftEdge(home);
        back(home);
        // isDrawerVisible, unlike isDrawerOpen, also catches a drawer left partly out.
        assertFalse(home.layoutBinding.drawerLayout.isDrawerVisible(home.layoutBinding.minibarFrame));

        swipeFromLeftEdge(home);
        tapMinibar(home, "File manager");
        assertTrue(Host.shown(home.getFragmentLayout()));
        back(home);
        assertFalse(Host.shown(home.getFragmentLayout()));
        // Closing the file manager must clear the activity's managerFragment and leave no fragment
        // in the manager.
        assertTrue(Host.shown(home.getItemOption()));
        assertNull(home.managerFragment);
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void gestureNotificationsPromptOpensListenerSettings() {
        // The gesture pref is on and listener access is not set, so home asks for access after
        // starting. The test waits up to 3000 for the dialog.
        new LauncherPrefs(Host.context()).putBoolean(R.string.pref_key__gesture_notifications, true);
        HomeActivity home = Host.startHome().get();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.toast_notification_permission_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS, settings.getAction());
        assertEquals(new ComponentName(home, NotificationListener.class).flattenToString(),
                settings.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME));
        assertFalse(dialog.isShowing());
        assertFalse(home.dialogShowing);
    }

    @Test
    public void savedMinibarRowsShowAndATurnedOffMinibarStaysShut() {
        LauncherPrefs prefs = new LauncherPrefs(Host.context());
        // "nonsense" is not a known row and must be dropped. Two rows remain, in saved order with
        // Store first. With the minibar turned off, the edge swipe must not show the drawer at
        // all.
        prefs.setStringList(R.string.pref_key__minibar_items, new ArrayList<>(List.of("STORE", "nonsense", "SETTINGS")));
        prefs.putBoolean(R.string.pref_key__minibar_enable, false);
        HomeActivity home = Host.startHome().get();
        ListView list = home.layoutBinding.minibar;
        assertEquals(2, list.getChildCount());
        assertEquals("Store", ((TextView) list.getChildAt(0).findViewById(R.id.minibar_row_label)).getText().toString());
        swipeFromLeftEdge(home);
        assertFalse(home.layoutBinding.drawerLayout.isDrawerVisible(home.layoutBinding.minibarFrame));
    }

    @Test
    public void noPromptWhileTheListenerHasAccess() {
        // Listing the listener in Settings.Secure grants access, so no prompt appears and the
        // gesture starts.
        Settings.Secure.putString(Host.context().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(Host.context(), NotificationListener.class).flattenToString());
        new LauncherPrefs(Host.context()).putBoolean(R.string.pref_key__gesture_notifications, true);
        HomeActivity home = Host.startHome().get();
        Host.idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.gestureStarted);
    }

    @Test
    @Config(shadows = Shade.class)
    public void swipeDownOpensTheShadeOnlyWithTheSettingOn() {
        Settings.Secure.putString(Host.context().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(Host.context(), NotificationListener.class).flattenToString());
        HomeActivity home = Host.startHome().get();
        // Also grants listener access, so no prompt dialog intercepts the swipes. The same
        // downward swipe, from 20% to 70% of the desktop height, must count zero openings with the
        // pref off and one with it on, and must not open the app drawer.
        Shade.expanded = 0;
        HomeGestures.swipe(home.getDesktop(), 0.5f, 0.2f, 0.5f, 0.7f, 80);
        assertEquals(0, Shade.expanded);
        LauncherPrefs.getInstance().putBoolean(R.string.pref_key__gesture_notifications, true);
        HomeGestures.swipe(home.getDesktop(), 0.5f, 0.2f, 0.5f, 0.7f, 80);
        assertEquals(1, Shade.expanded);
        assertFalse(home.getAppDrawerController().opened);
    }
}
