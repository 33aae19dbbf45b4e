/*
 * Robolectric tests reach home screen items the way a user does. Long presses open the item option
 * popup, a tap on a folder opens its popup and starts an app, and a long press on the page toggles
 * desktop edit mode. Drags are simulated by sending DragEvents to the window's decor view.
 * StartRecorder, taken from HomeLaunchTest, records app starts as strings, and Haptics counts
 * haptic feedback only where the view allows it. Helpers build app items, store folders and items
 * on page 0 before home starts, read option rows in display order, and render saved page items as
 * "TYPE label x,y". setUp resets the singletons and the recorder's static state before each test.
 */
package com.sytenia.s20launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.pm.LauncherApps;
import android.content.Intent;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.HomeLaunchTest.StartRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.AppUser;
import app.appmanager.DesktopLocation;
import app.appmanager.LauncherPrefs;
import app.files.AppLocator;
import app.model.AppEntry;
import app.model.DesktopItem;

/** Item options, folder popups and desktop edit mode, as a user reaches them on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = StartRecorder.class)
public class HomeItemsTest {
    /** Counts the haptic feedback of item views; Robolectric's own shadow ignores the view's haptic setting, Android does not. */
    @Implements(LinearLayout.class)
    public static class Haptics extends ShadowLinearLayout {
        /**
         * Static so a test can zero it and read it around a long press.
         */
        static int count;

        @Override
        protected boolean performHapticFeedback(int feedback) {
            // Adds 1 only when the view's haptic flag is on, but still calls the base shadow so
            // the return value is unchanged.
            count += realView.isHapticFeedbackEnabled() ? 1 : 0;
            return super.performHapticFeedback(feedback);
        }
    }

    @Before
    public void setUp() {
        AppLocator.instance = null;
        AppManager.instance = null;
        // StartRecorder keeps its records in static fields, so they are emptied here or starts
        // from an earlier test would remain.
        StartRecorder.started.clear();
        StartRecorder.refused = null;
        Host.installApps();
    }

    /**
     * Builds a desktop item from an AppEntry carrying the given label, package and activity class.
     */
    static DesktopItem app(String label, String pkg, String cls) {
        AppEntry entry = new AppEntry();
        entry.label = label;
        entry.packageName = pkg;
        entry.className = cls;
        entry.user = new AppUser(null);
        return DesktopItem.fromEntry(entry);
    }

    /**
     * Reads the label of each option row, in displayed order, so assertions can compare the exact
     * list.
     */
    static List<String> rows(ItemOptionView options) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < options.optionList.getChildCount(); i++) {
            rows.add(((TextView) options.optionList.getChildAt(i).findViewById(R.id.item_popup_label)).getText().toString());
        }
        return rows;
    }

    /**
     * Stores a GROUP item holding the given apps on desktop page 0. Tests call it before starting
     * home, so the folder is loaded with the page.
     */
    static DesktopItem folder(String label, DesktopItem... apps) {
        DesktopItem group = new DesktopItem();
        group.type = DesktopItem.ItemType.GROUP;
        group.label = label;
        group.groupItems.addAll(List.of(apps));
        new AppDrawerPageModel(Host.context()).addItem(group, 0, DesktopLocation.Desktop);
        return group;
    }

    @Test
    public void longPressDockItemThenRemove() {
        HomeActivity home = Host.startHome().get();
        Dock dock = home.getDock();
        // The dock view keeps its DesktopItem as a tag under desktop_item_tag; cell 1,0 is
        // expected to hold the messaging app.
        View messages = dock.viewAt(1, 0);
        DesktopItem item = (DesktopItem) messages.getTag(R.id.desktop_item_tag);
        assertEquals("com.android.messaging", item.intent.getComponent().getPackageName());
        // The saved dock list fills after startup, so it is polled for up to 5 s before the
        // removal is checked against it.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getDockItems().contains(item), 5000));

        assertTrue(messages.performLongClick());
        Host.idle(100);
        ItemOptionView options = home.getItemOption();
        assertTrue(Host.shown(options.popup));
        // For a dock app the rows are Remove, App info and Uninstall, in that order, so row 0 is
        // Remove.
        assertEquals(List.of("Remove", "App info", "Uninstall"), rows(options));

        // Remove must close the popup, empty the dock cell and drop the item from the saved dock
        // list.
        options.optionList.getChildAt(0).performClick();
        Host.idle(100);
        assertFalse(Host.shown(options.popup));
        assertNull(dock.viewAt(1, 0));
        assertFalse(HomeActivity.desktopItems.getDockItems().contains(item));
    }

    @Test
    public void tapFolderThenAppStartsIt() {
        folder("Tools", app("Calculator", "com.android.calculator2", "com.android.calculator2.Calculator"),
                app("Chrome", "com.android.chrome", "com.google.android.apps.chrome.Main"));
        HomeActivity home = Host.startHome().get();

        // The folder stored on page 0 appears at cell 0,0, and a tap opens its popup rather than
        // starting an app.
        assertTrue(home.getDesktop().getPages().get(0).viewAt(0, 0).performClick());
        Host.idle(300);
        GroupPopupView popup = home.layoutBinding.homeIncludeLayout.groupPopup;
        assertTrue(Host.shown(popup));
        assertEquals("Tools", popup.titleView.getText().toString());
        // Chrome is the second app in the folder, so it sits at cell 1,0 of the popup grid.
        AppItemView chrome = (AppItemView) popup.grid.viewAt(1, 0);
        assertEquals("Chrome", chrome.getLabel().toString());
        assertTrue(chrome.performClick());
        Host.runUntil(() -> !StartRecorder.started.isEmpty(), 3000);
        // The recorder writes each start as "package/class user N"; the popup must close once the
        // app starts.
        assertEquals(List.of("com.android.chrome/com.google.android.apps.chrome.Main user 0"), StartRecorder.started);
        assertFalse(Host.shown(popup));
    }

    @Test
    public void longPressDesktopEntersEditModeAndTapLeavesIt() {
        HomeActivity home = Host.startHome().get();
        CellContainer page = home.getDesktop().getCurrentPage();
        // A long press on the page itself enters edit mode, showing the desktop options and hiding
        // the dock and page indicator.
        assertTrue(page.performLongClick());
        Host.idle(300);
        assertTrue(home.getDesktop().getInEditMode());
        assertTrue(Host.shown(home.getDesktopOption()));
        assertFalse(Host.shown(home.getDock()));
        assertFalse(Host.shown(home.layoutBinding.homeIncludeLayout.desktopIndicator));

        // A tap leaves edit mode; the dock alpha must be exactly 1, with zero tolerance, after its
        // return.
        assertTrue(page.performClick());
        Host.idle(300);
        assertFalse(home.getDesktop().getInEditMode());
        assertFalse(Host.shown(home.getDesktopOption()));
        assertTrue(Host.shown(home.getDock()));
        assertTrue(Host.shown(home.getSearchBar()));
        assertTrue(Host.shown(home.layoutBinding.homeIncludeLayout.desktopIndicator));
        assertEquals(1f, home.getDock().getAlpha(), 0f);
    }

    @Test
    public void optionsFollowTheItemAndTheDesktopLock() {
        // An item from DesktopItem.create(1) offers only Remove, unlike an app.
        DesktopItem action = DesktopItem.create(1);
        new AppDrawerPageModel(Host.context()).addItem(action, 0, DesktopLocation.Desktop);
        HomeActivity home = Host.startHome().get();
        ItemOptionView options = home.getItemOption();
        home.getDesktop().getCurrentPage().viewAt(0, 0).performLongClick();
        Host.idle(100);
        assertEquals(List.of("Remove"), rows(options));
        // A down touch dispatched to the option view is expected to close the popup.
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(Host.shown(options.popup));

        home.getDock().viewAt(1, 0).performLongClick();
        Host.idle(100);
        // Row 2 is Uninstall for the messaging app, which sends ACTION_DELETE for its package URI.
        options.optionList.getChildAt(2).performClick();
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.android.messaging", uninstall.getDataString());

        // With the desktop lock on, a long press is not consumed and no popup opens.
        LauncherPrefs.getInstance().putBoolean(R.string.pref_key__desktop_lock, true);
        assertFalse(home.getDock().viewAt(1, 0).performLongClick());
        assertFalse(Host.shown(options.popup));
    }

    @Test
    public void appDraggedOutOfTwoAppFolderLeavesTheOtherInItsPlace() {
        DesktopItem group = folder("Tools", app("Calculator", "com.android.calculator2", "com.android.calculator2.Calculator"),
                app("Chrome", "com.android.chrome", "com.google.android.apps.chrome.Main"));
        HomeActivity home = Host.startHome().get();
        CellContainer page = home.getDesktop().getPages().get(0);
        page.viewAt(0, 0).performClick();
        Host.idle(300);
        GroupPopupView popup = home.layoutBinding.homeIncludeLayout.groupPopup;
        // A long press on Chrome takes it out of a two-app folder. The folder then dissolves,
        // leaving Calculator in its cell and removing the GROUP from the saved page.
        assertTrue(popup.grid.viewAt(1, 0).performLongClick());
        Host.idle(300);
        assertFalse(Host.shown(popup));
        assertEquals("Calculator", ((AppItemView) page.viewAt(0, 0)).getLabel().toString());
        assertTrue(Host.runUntil(() -> !HomeActivity.desktopItems.getPageItems().get(0).contains(group), 3000));
        // The joined list is also the assertion message, so a failure shows what was saved.
        List<String> saved = new ArrayList<>();
        for (DesktopItem item : HomeActivity.desktopItems.getPageItems().get(0)) {
            saved.add(item.type + " " + item.label + " " + item.cellX + "," + item.cellY);
        }
        assertTrue(saved.toString(), saved.contains("APP Calculator 0,0"));
    }

    /** A drag event as the system sends it to the window, at a point in the window. */
    static void drag(HomeActivity home, int action, float x, float y, Object state) {
        // Only the action, point and local state vary; every event carries the same plain-text
        // clip description and no clip data.
        DragEvent event = DragEvent.obtain(action, x, y, 0, 0, 0, state,
                new ClipDescription("item", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), null, null, null, false);
        home.getWindow().getDecorView().dispatchDragEvent(event);
    }

    /**
     * Returns the view's centre in window coordinates. For example, a view at 40,100 that is 80 by
     * 60 gives 80,130.
     */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * Renders each saved item of the given page as "TYPE label x,y", for example "APP Chrome 1,0".
     */
    static List<String> saved(int page) {
        List<String> saved = new ArrayList<>();
        for (DesktopItem item : HomeActivity.desktopItems.getPageItems().get(page)) {
            saved.add(item.type + " " + item.label + " " + item.cellX + "," + item.cellY);
        }
        return saved;
    }

    @Test
    public void folderAppDroppedOffThePagesTakesTheNextFreeCell() {
        folder("Tools", app("Calculator", "com.android.calculator2", "com.android.calculator2.Calculator"),
                app("Chrome", "com.android.chrome", "com.google.android.apps.chrome.Main"));
        HomeActivity home = Host.startHome().get();
        CellContainer page = home.getDesktop().getPages().get(0);
        page.viewAt(0, 0).performClick();
        Host.idle(300);
        View chrome = home.layoutBinding.homeIncludeLayout.groupPopup.grid.viewAt(1, 0);
        float[] from = centre(chrome);
        // The search bar lies outside the desktop pages, so a drop there has no target cell.
        float[] searchBar = centre(home.getSearchBar());
        assertTrue(chrome.performLongClick());
        // The origin held by the option view after the long press is sent as local state with
        // every event of the drag.
        Object origin = home.getItemOption().origin;
        // The events follow a system drag: start at the item, move, drop, then end.
        drag(home, DragEvent.ACTION_DRAG_STARTED, from[0], from[1], origin);
        drag(home, DragEvent.ACTION_DRAG_LOCATION, searchBar[0], searchBar[1], origin);
        drag(home, DragEvent.ACTION_DROP, searchBar[0], searchBar[1], origin);
        drag(home, DragEvent.ACTION_DRAG_ENDED, searchBar[0], searchBar[1], origin);
        Host.idle(300);
        // Calculator takes 0,0 when the folder dissolves, so the next free cell for Chrome is 1,0.
        assertEquals("Chrome", ((AppItemView) page.viewAt(1, 0)).getLabel().toString());
        assertTrue(Host.runUntil(() -> saved(0).contains("APP Chrome 1,0"), 3000));
    }

    @Test
    public void dragOverRightHandleMovesTheItemToTheNextPage() {
        new AppDrawerPageModel(Host.context()).addItem(
                app("Calculator", "com.android.calculator2", "com.android.calculator2.Calculator"), 0, DesktopLocation.Desktop);
        HomeActivity home = Host.startHome().get();
        Desktop desktop = home.getDesktop();
        View calculator = desktop.getPages().get(0).viewAt(0, 0);
        float[] from = centre(calculator);
        // Hovering over the right drag handle for a second is expected to flip the desktop to page
        // 1.
        float[] edge = centre(home.layoutBinding.homeIncludeLayout.rightDragHandle);
        float[] middle = centre(desktop);
        assertTrue(calculator.performLongClick());
        Object origin = home.getItemOption().origin;
        drag(home, DragEvent.ACTION_DRAG_STARTED, from[0], from[1], origin);
        drag(home, DragEvent.ACTION_DRAG_LOCATION, edge[0], edge[1], origin);
        Host.idle(1000);
        assertEquals(1, desktop.getCurrentItem());
        // Dropping mid-desktop while page 1 is shown moves the item there, leaving page 0's cell
        // empty.
        drag(home, DragEvent.ACTION_DRAG_LOCATION, middle[0], middle[1], origin);
        drag(home, DragEvent.ACTION_DROP, middle[0], middle[1], origin);
        drag(home, DragEvent.ACTION_DRAG_ENDED, middle[0], middle[1], origin);
        Host.idle(300);
        assertNull(desktop.getPages().get(0).viewAt(0, 0));
        assertEquals(1, desktop.getPages().get(1).getChildCount());
        // The saved list must gain a second page holding the calculator.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getPageItems().size() > 1
                && saved(1).toString().contains("APP Calculator"), 3000));
    }

    /**
     * Runs with the Haptics shadow: with gesture feedback off a long press must not vibrate, and
     * with it on exactly one feedback is counted.
     */
    @Test
    @Config(shadows = Haptics.class)
    public void longPressVibratesOnceOnlyWithGestureFeedbackOn() {
        HomeActivity home = Host.startHome().get();
        LauncherPrefs.getInstance().putBoolean(R.string.pref_key__gesture_feedback, false);
        Haptics.count = 0;
        assertTrue(home.getDock().viewAt(1, 0).performLongClick());
        assertEquals(0, Haptics.count);
        LauncherPrefs.getInstance().putBoolean(R.string.pref_key__gesture_feedback, true);
        assertTrue(home.getDock().viewAt(1, 0).performLongClick());
        assertEquals(1, Haptics.count);
    }
}
