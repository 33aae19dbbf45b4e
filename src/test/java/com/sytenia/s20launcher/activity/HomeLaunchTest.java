/*
 * Tests of starting apps from the drawer, desktop and dock, with a LauncherApps shadow registered
 * through @Config so each startMainActivity call is recorded as text in a static list instead of
 * being dropped. setUp clears singletons and the recorder's static fields, because static state
 * outlives each test. Gone or refused apps are simulated by removing entries from Robolectric's
 * static activity list, installing a different activity or naming a refused package. The tests
 * then check the toast text and that nothing was recorded as started. The tap helper waits up to
 * 10 s for either a new start or a new toast, then idles so the drawer can close.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Multimap;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.widget.AppDrawerPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppUser;
import app.appmanager.DesktopLocation;
import app.drawer.AppDrawerView;
import app.files.AppLocator;
import app.model.AppEntry;
import app.model.DesktopItem;

/**
 * Starting apps from the drawer, the desktop and the dock, for the user and a work profile, and
 * what the user is told when an app has gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = HomeLaunchTest.StartRecorder.class)
public class HomeLaunchTest {
    /**
     * Robolectric's LauncherApps hands startMainActivity to a service proxy that drops it and
     * records nothing; this records what the launcher asked the system to start, or refuses it.
     */
    @Implements(LauncherApps.class)
    public static class StartRecorder extends ShadowLauncherApps {
        /**
         * Static so the test can read what the shadow instance recorded; setUp clears it before
         * each test.
         */
        public static final List<String> started = new CopyOnWriteArrayList<>();
        /**
         * When a start's package equals this, the shadow throws instead of recording; null refuses
         * nothing, since equals(null) is false.
         */
        public static String refused;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            if (component.getPackageName().equals(refused)) {
                throw new SecurityException("not exported");
            }
            // flattenToShortString drops the package prefix from the class, giving for example
            // "com.android.calculator2/.Calculator user 0".
            started.add(component.flattenToShortString() + " user " + user.getIdentifier());
        }
    }

    /**
     * User id 10, which shows as "user 10" in the recorded starts.
     */
    private static final UserHandle WORK = UserHandle.of(10);

    @Before
    public void setUp() {
        HomeGestures.freshApp();
        StartRecorder.started.clear();
        StartRecorder.refused = null;
        Host.installApps();
    }

    @Test
    public void tapsInDrawerOnDesktopAndInDockStartTheirApps() {
        AppEntry chrome = new AppEntry();
        chrome.packageName = "com.android.chrome";
        chrome.className = "com.google.android.apps.chrome.Main";
        chrome.user = new AppUser(null);
        new AppDrawerPageModel(Host.context()).addItem(DesktopItem.fromEntry(chrome), 0, DesktopLocation.Desktop);
        HomeActivity home = Host.startHome().get();
        tapInDrawer(home, "Calculator");
        // Starting an app from the drawer also closes the drawer.
        assertFalse(home.getAppDrawerController().opened);
        tap(home.getDesktop().getPages().get(0).viewAt(0, 0));
        // The dock's first cell is the Phone app, recorded below as the dialer component.
        tap(home.getDock().viewAt(0, 0));
        // Recorded in tap order: drawer, desktop, then dock, all for user 0.
        assertEquals("[com.android.calculator2/.Calculator user 0, "
                + "com.android.chrome/com.google.android.apps.chrome.Main user 0, "
                + "com.android.dialer/.DialtactsActivity user 0]", StartRecorder.started.toString());
    }

    @Test
    public void workProfileAppStartsForItsUserAndLeavesWithItsProfile() {
        UserManager users = Host.context().getSystemService(UserManager.class);
        // The profile must exist before an app is installed for it.
        shadowOf(users).addUserProfile(WORK);
        Host.installApp("com.example.mail", "com.example.mail.Inbox", "Work Mail", WORK);
        HomeActivity home = Host.startHome().get();
        tapInDrawer(home, "Work Mail");
        assertEquals("[com.example.mail/.Inbox user 10]", StartRecorder.started.toString());
        // With the profile removed, the second tap starts nothing (size stays 1), shows the toast,
        // and the app list falls back to the five base apps.
        users.removeUser(WORK);
        tapInDrawer(home, "Work Mail");
        assertEquals(1, StartRecorder.started.size());
        assertEquals("This app is no longer installed", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.runUntil(() -> AppLocator.getAppManager().apps.size() == 5, 10_000));
    }

    @Test
    public void appInTwoProfilesShowsTwiceInThePagedDrawerAndStartsInEach() {
        shadowOf(Host.context().getSystemService(UserManager.class)).addUserProfile(WORK);
        Host.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome", WORK);
        Host.context().getSharedPreferences("app", 0).edit()
                .putString(Host.context().getString(R.string.pref_key_drawer_style), "1")
                .putString(Host.context().getString(R.string.pref_key__drawer_columns), "6").commit();
        HomeActivity home = Host.startHome().get();
        // Two rounds because the drawer closes after each launch; round n taps cell 2 + n, so
        // first one copy and then the other.
        for (int n = 0; n < 2; n++) {
            home.getSearchBar().performClick();
            Host.idle(600);
            ViewGroup cells = ((AppDrawerPage) home.getAppDrawerController().getDrawer()).pages.get(0).findViewById(R.id.group);
            assertEquals("[Calculator, Camera, Chrome, Chrome, Messages, Phone]", HomeGestures.labels(cells).toString());
            tap(cells.getChildAt(2 + n));
        }
        // The TreeSet sorts the entries, so the check holds whichever profile's start was recorded
        // first.
        assertEquals("[com.android.chrome/com.google.android.apps.chrome.Main user 0, com.android.chrome/com.google.android.apps.chrome.Main user 10]",
                new TreeSet<>(StartRecorder.started).toString());
    }

    @Test
    public void uninstalledAppGivesToastAndLeavesTheList() {
        HomeActivity home = Host.startHome().get();
        // The app is gone from LauncherApps but no callback has told the launcher, so the drawer
        // still lists Calculator and the tap finds it missing.
        uninstall("com.android.calculator2");
        tapInDrawer(home, "Calculator");
        assertEquals("This app is no longer installed", ShadowToast.getTextOfLatestToast());
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        // The list then drops to four apps within 10 s.
        assertTrue(Host.runUntil(() -> drawer.adapter.getAdapterItemCount() == 4, 10_000));
        assertFalse(HomeGestures.drawerLabels(drawer).contains("Calculator"));
        assertTrue(StartRecorder.started.isEmpty());
    }

    @Test
    public void renamedOrRefusedActivityIsNotStartedAndTheUserIsTold() {
        HomeActivity home = Host.startHome().get();
        uninstall("com.android.calculator2");
        // Same package and label but a new activity class: the stored component no longer
        // resolves, so the user gets the same toast as after an uninstall.
        Host.installApp("com.android.calculator2", "com.android.calculator2.NewCalculator", "Calculator", Process.myUserHandle());
        tapInDrawer(home, "Calculator");
        assertEquals("This app is no longer installed", ShadowToast.getTextOfLatestToast());
        // A start that throws SecurityException gives the generic error toast instead.
        StartRecorder.refused = "com.android.camera2";
        tapInDrawer(home, "Camera");
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // Neither the renamed nor the refused app is recorded as started.
        assertTrue(StartRecorder.started.isEmpty());
    }

    @Test
    public void launchersOwnIconOpensItsSettings() throws Exception {
        ActivityInfo own = Host.context().getPackageManager().getActivityInfo(new ComponentName(Host.context(), HomeActivity.class), 0);
        // The LauncherActivityInfo constructor is hidden, so it is called by reflection to wrap
        // the launcher's own HomeActivity as a drawer entry.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, Host.context()),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(own, null, Process.myUserHandle())));
        shadowOf(Host.context().getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
        HomeActivity home = Host.startHome().get();
        tapInDrawer(home, "Launcher");
        // The launcher's own entry starts SettingsActivity for a result, with request code 12,
        // instead of going through LauncherApps.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(12, settings.requestCode);
        assertTrue(StartRecorder.started.isEmpty());
    }

    private static void tapInDrawer(HomeActivity home, String label) {
        // Each call opens the drawer again, since a launch closes it.
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        tap(HomeGestures.drawerItem(drawer, label));
    }

    private static void tap(View view) {
        // Starts and toasts are counted together, so either one counts as the tap's result.
        int before = StartRecorder.started.size() + ShadowToast.shownToastCount();
        // performClick returns true only when a click listener handled the click.
        assertTrue(view.performClick());
        Host.runUntil(() -> StartRecorder.started.size() + ShadowToast.shownToastCount() > before, 10_000);
        Host.idle(600);
    }

    /** Takes the package's activities out of LauncherApps, as an uninstall does, with no callback yet. */
    private static void uninstall(String pkg) {
        // Reads the shadow's static "activityList" multimap directly; removing through entries()
        // changes the map itself, and no package-removed callback is sent.
        Multimap<UserHandle, LauncherActivityInfo> activities = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.entries().removeIf(e -> e.getValue().getComponentName().getPackageName().equals(pkg));
    }
}
