/*
 * Starts the home activity with Robolectric over a simulated set of installed apps, and checks how
 * the dock and the first desktop page are filled from the desktop database on first start, on
 * install and removal, and across restarts. freshProcess clears the static singletons before every
 * test, so each start builds its app locator, app manager and Picasso state anew. restart tears
 * the activity down and calls freshProcess again, which gives a relaunch that keeps the same
 * database and preference files. row0 and label turn a cell row into labels for comparison, and
 * loading runs off the main thread, so tests wait on Host.runUntil conditions or on executors
 * before they assert.
 */
package app.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;

import com.google.common.collect.Multimap;
import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.drawer.AppDrawerView;
import app.files.AppLocator;
import app.model.AppEntry;
import app.model.DesktopItem;

/** The dock and desktop as the database fills them: first start, installs, shortcuts, restarts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeDesktopTest {
    @Before
    public void freshProcess() {
        // Nulls the static instances so nothing loaded by the previous test or activity is reused;
        // Picasso's singleton is a private static field, so it is cleared through reflection.
        AppLocator.instance = null;
        AppManager.instance = null;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Sets up the simulated installed apps again for each test, after the resets above.
        Host.installApps();
    }

    /** Closes the home screen and starts it again in a new process (same files). */
    static HomeActivity restart(ActivityController<HomeActivity> c) {
        // The old activity goes through pause, stop and destroy before the statics are reset, so
        // it is not left attached while the new one starts.
        c.pause().stop().destroy();
        // freshProcess is an instance method, so a throwaway test instance runs it from this
        // static helper.
        new HomeDesktopTest().freshProcess();
        HomeActivity home = Host.startHome().get();
        // Lets the new activity's startup and loading work run before callers read its views.
        Host.idle(1000);
        return home;
    }

    /**
     * Gives null for an empty cell or for a view that is not an AppItemView, so a row with gaps
     * still compares as a list, e.g. [a, null, b, null].
     */
    static String label(View view) {
        return view instanceof AppItemView ? String.valueOf(((AppItemView) view).getLabel()) : null;
    }

    /**
     * Reads cells (0,0) to (3,0), the four columns of the first row, which is where the dock's
     * items sit.
     */
    static List<String> row0(CellContainer cells) {
        List<String> labels = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
            labels.add(label(cells.viewAt(x, 0)));
        }
        return labels;
    }

    @Test
    public void firstStartFillsTheDockOnce() {
        ActivityController<HomeActivity> c = Host.startHome();
        List<String> dock = Arrays.asList("Phone", "Messages", "Chrome", "Camera");
        // Polls until the dock shows the four default labels in order.
        assertTrue(Host.runUntil(() -> dock.equals(row0(c.get().getDock())), 5000));
        // After a relaunch the dock must show the same four labels and the database must still
        // hold exactly four dock items, so a second start did not add the defaults again.
        HomeActivity again = restart(c);
        assertEquals(dock, row0(again.getDock()));
        assertEquals(4, HomeActivity.desktopItems.getDockItems().size());
    }

    @Test
    public void appGoneFromLauncherAppsLosesItsDockItemAHiddenOneKeepsIt() throws Exception {
        Host.startHome();
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getDockItems().size() == 4, 5000));
        // Marks one dock app's component hidden before another app disappears, so the test can
        // tell a hidden app, which keeps its dock item, from a gone one, which loses it.
        new LauncherPrefs(Host.context()).setStringList(R.string.pref_key__hidden_apps,
                new ArrayList<>(Arrays.asList("ComponentInfo{com.android.camera2/com.android.camera.CameraLauncher}")));
        // Drops the package's activities from the shadow's static list first, so the reload that
        // follows the removal notice no longer finds them.
        Multimap<UserHandle, LauncherActivityInfo> activities = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.entries().removeIf(e -> e.getValue().getComponentName().getPackageName().equals("com.android.chrome"));
        shadowOf(Host.context().getSystemService(LauncherApps.class)).notifyPackageRemoved("com.android.chrome");
        // Four apps minus the removed one leaves three in the app manager's list.
        assertTrue(Host.runUntil(() -> AppLocator.getAppManager().apps.size() == 3, 5000));
        // Waits on an empty task on the desktop items' executor so that dock changes queued there
        // are done before the items are read.
        HomeActivity.desktopItems.executor.submit(() -> { }).get();
        List<String> dock = new ArrayList<>();
        for (DesktopItem item : HomeActivity.desktopItems.getDockItems()) {
            dock.add(item.label);
        }
        // Only which labels remain is checked, so the list is sorted to ignore dock order.
        Collections.sort(dock);
        assertEquals("[Camera, Messages, Phone]", dock.toString());
    }

    @Test
    public void installedAppGoesToFirstFreeDesktopCell() throws Exception {
        // Seeds page 0 of the database before the activity starts, so cell (0,0) is taken and the
        // next install must go to the following cell.
        AppEntry chrome = new AppEntry();
        chrome.packageName = "com.android.chrome";
        chrome.className = "com.google.android.apps.chrome.Main";
        chrome.label = "Chrome";
        chrome.user = new AppUser(null);
        AppDrawerPageModel db = new AppDrawerPageModel(Host.context());
        db.addItem(DesktopItem.fromEntry(chrome), 0, DesktopLocation.Desktop);
        // Closed so that the activity's own model opens the same database afresh.
        db.close();
        HomeActivity home = Host.startHome().get();
        Host.installApp("com.example.notes", "com.example.notes.Main", "Notes", Process.myUserHandle());
        shadowOf(Host.context().getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.notes");
        // The list is read in the background within the second before the add, as on a device.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the app manager's background load, which the added-package notice started,
        // before the desktop is checked.
        AppLocator.getAppManager().loadTask.get();
        CellContainer page = home.getDesktop().getPages().get(0);
        // With (0,0) taken, the new app is expected in (1,0), the next cell along the first row.
        assertTrue(Host.runUntil(() -> "Notes".equals(label(page.viewAt(1, 0))), 5000));
        assertEquals("Chrome", label(page.viewAt(0, 0)));
        assertTrue(AppDrawerView.cachedItems.toString().contains("Notes"));
        // The database's page 0 must hold both items: the seeded one and the new install.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getPageItems().get(0).size() == 2, 2000));
    }

    @Test
    public void shortcutOnDesktopSurvivesRestartWithItsIcon() {
        ActivityController<HomeActivity> c = Host.startHome();
        // An 8×8 bitmap filled red; after the restart its centre pixel (4,4) must still be red,
        // which shows that the icon was stored and read back rather than replaced.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // Uses the legacy install-shortcut broadcast, carrying the target intent, the name and the
        // icon bitmap as extras.
        Host.context().sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example").putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        Host.idle(500);
        // The shortcut is read from cell (0,0) of page 0 of the new activity, so it must have come
        // from the database.
        AppItemView shortcut = (AppItemView) restart(c).getDesktop().getPages().get(0).viewAt(0, 0);
        assertEquals("Example", label(shortcut));
        assertEquals(Color.RED, ((BitmapDrawable) shortcut.getIcon()).getBitmap().getPixel(4, 4));
        // Tapping the restored shortcut must start its stored view intent with the same data
        // string.
        shortcut.performClick();
        assertEquals("https://example.com/", shadowOf(HomeActivity.instance).getNextStartedActivity().getDataString());
    }
}
