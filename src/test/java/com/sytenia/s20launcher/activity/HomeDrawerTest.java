/*
 * Robolectric tests that drive the launcher's app drawer through touch sequences and clicks, in
 * the default grid style and in the paged style that a drawer-style preference of "1" selects.
 * Each test clears the app singletons, installs the apps, starts the home activity and opens the
 * drawer by a swipe up on the desktop or a click on the search bar. After each gesture it idles
 * the looper so the animation can settle before checking state. The shared assertOpen and
 * assertClosed helpers check the controller flag, visibility, alpha, desktop, dock and search bar
 * together. Search checks poll with runUntil, since the filtered list may not show at once.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.l4digital.fastscroll.FastScroller;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.AppDrawerPage;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.drawer.AppDrawerView;
import app.files.AppLocator;
import app.launcher.item.IconLabelItem;

/**
 * The app drawer in its two styles: opening, closing, searching and fast scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class HomeDrawerTest {
    @Before
    public void setUp() {
        // Runs before installApps so that each test builds its app state from scratch rather than
        // reusing a list an earlier test left in the static singletons.
        HomeGestures.freshApp();
        // The label assertions below expect exactly five apps from this install, listed
        // alphabetically.
        Host.installApps();
    }

    @Test
    public void gridDrawerOpensBySwipeUpAndClosesByBackAndFlingDown() {
        HomeActivity home = Host.startHome().get();
        AppDrawerController controller = home.getAppDrawerController();
        // This cast only holds in the grid style; with the paged style getDrawer returns an
        // AppDrawerPage instead.
        AppDrawerView drawer = (AppDrawerView) controller.getDrawer();
        swipeUpOnDesktop(home);
        assertOpen(home);
        // Drawer labels come in alphabetical order, not install order.
        assertEquals("[Calculator, Camera, Chrome, Messages, Phone]", HomeGestures.drawerLabels(drawer).toString());
        home.getOnBackPressedDispatcher().onBackPressed();
        // 600 ms lets the close animation finish; assertClosed needs the controller to be GONE,
        // not just moving.
        Host.idle(600);
        assertClosed(home);
        swipeUpOnDesktop(home);
        assertOpen(home);
        // A drag from 20% to 70% of the list's height in only 80 ms is a fling down, and it closes
        // the drawer even though it starts inside the scrolling list.
        HomeGestures.swipe(drawer.recyclerView, 0.5f, 0.2f, 0.5f, 0.7f, 80);
        Host.idle(600);
        assertClosed(home);
    }

    @Test
    public void pagedDrawerSpringsBackFromShortDragAndClosesByLongDragOrFling() {
        // commit, not apply, so the style is written before startHome reads it.
        Host.context().getSharedPreferences("app", 0).edit()
                .putString(Host.context().getString(R.string.pref_key_drawer_style), "1").commit();
        HomeActivity home = Host.startHome().get();
        home.getSearchBar().performClick();
        Host.idle(600);
        assertOpen(home);
        AppDrawerController controller = home.getAppDrawerController();
        AppDrawerPage page = (AppDrawerPage) controller.getDrawer();
        assertTrue(Host.shown(controller.pageIndicator));
        // Only the first page's cell group is read, so every expected label must fit on page 0.
        CellContainer cells = page.pages.get(0).findViewById(R.id.group);
        assertEquals("[Calculator, Camera, Chrome, Messages, Phone]", HomeGestures.labels(cells).toString());
        // A short slow drag, 15% of the height over 400 ms, must spring back with the drawer still
        // open.
        HomeGestures.swipe(page, 0.5f, 0.3f, 0.5f, 0.45f, 400);
        Host.idle(600);
        assertOpen(home);
        // A long slow drag, 55% of the height over 400 ms, closes it.
        HomeGestures.swipe(page, 0.5f, 0.2f, 0.5f, 0.75f, 400);
        Host.idle(600);
        assertClosed(home);
        home.getSearchBar().performClick();
        Host.idle(600);
        // A drag of 40% in 80 ms is shorter than the long drag above but closes by speed.
        HomeGestures.swipe(page, 0.5f, 0.2f, 0.5f, 0.6f, 80);
        Host.idle(600);
        assertClosed(home);
    }

    @Test
    public void pagedDrawerSearchFiltersKeepsItsTextOnReloadAndClears() {
        // Six columns, so that the up-to-six labels this test checks are expected on the first
        // page, which is the only one pagedLabels reads.
        Host.context().getSharedPreferences("app", 0).edit()
                .putString(Host.context().getString(R.string.pref_key_drawer_style), "1")
                .putString(Host.context().getString(R.string.pref_key__drawer_columns), "6").commit();
        HomeActivity home = Host.startHome().get();
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerPage page = (AppDrawerPage) home.getAppDrawerController().getDrawer();
        // Opening from the search bar puts focus in the search field.
        assertTrue(page.searchField.hasFocus());
        page.searchField.setText("C");
        // With the prefix "C", three of the five apps match.
        assertPaged(page, "[Calculator, Camera, Chrome]");
        assertTrue(Host.shown(page.clearButton));
        Host.installApp("com.example.clock", "com.example.clock.Main", "Clock", Process.myUserHandle());
        // The filter text "C" stays in place across the reload, so the new Clock app joins the
        // filtered result rather than the full list coming back.
        AppLocator.getAppManager().reload();
        assertPaged(page, "[Calculator, Camera, Chrome, Clock]");
        page.clearButton.performClick();
        // Clearing shows all six apps, the new one included, and hides the clear button.
        assertPaged(page, "[Calculator, Camera, Chrome, Clock, Messages, Phone]");
        assertFalse(Host.shown(page.clearButton));
    }

    private static void assertPaged(AppDrawerPage page, String expected) {
        // Polls for up to 5 s, then asserts again so a timeout fails with the actual labels in the
        // message.
        Host.runUntil(() -> expected.equals(pagedLabels(page)), 5000);
        assertEquals(expected, pagedLabels(page));
    }

    private static String pagedLabels(AppDrawerPage page) {
        // An empty page list yields "", so the poll keeps waiting instead of throwing while pages
        // are rebuilt.
        View first = page.pages.isEmpty() ? null : page.pages.get(0);
        return first == null ? "" : HomeGestures.labels(first.findViewById(R.id.group)).toString();
    }

    @Test
    public void gridDrawerFollowsASlowDragAndClosesPastHalf() {
        HomeActivity home = Host.startHome().get();
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        // 10% of the list height over 400 ms is too short to close: the drawer stays open.
        HomeGestures.swipe(drawer.recyclerView, 0.5f, 0.2f, 0.5f, 0.3f, 400);
        Host.idle(600);
        assertOpen(home);
        // 40% over 400 ms is far enough to close at slow speed.
        HomeGestures.swipe(drawer.recyclerView, 0.5f, 0.2f, 0.5f, 0.6f, 400);
        Host.idle(600);
        assertClosed(home);
    }

    @Test
    public void typingFiltersByPrefixOrContainsAndClearShowsAll() {
        HomeActivity home = Host.startHome().get();
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        assertTrue(drawer.searchField.hasFocus());
        // With the default prefix matching, "me" matches only Messages.
        search(drawer, "me", "[Messages]");
        assertTrue(Host.shown(drawer.clearButton));
        // The row is tagged with the item it shows now, not the one its reused holder was made for.
        Host.idle(100);
        assertEquals("Messages", ((IconLabelItem) drawer.recyclerView.getChildAt(0).getTag()).label);
        // Turning off starts-with switches to contains matching, which is case-insensitive here:
        // "ME" matches the three labels that contain "me" anywhere.
        Host.context().getSharedPreferences("app", 0).edit()
                .putBoolean(Host.context().getString(R.string.pref_key__search_bar_starts_with), false).commit();
        search(drawer, "ME", "[Camera, Chrome, Messages]");
        drawer.clearButton.performClick();
        // Waits until the adapter holds all five apps again before checking the field and button.
        Host.runUntil(() -> drawer.adapter.getAdapterItemCount() == 5, 2000);
        assertEquals("", drawer.searchField.getText().toString());
        assertFalse(Host.shown(drawer.clearButton));
        assertEquals("[Calculator, Camera, Chrome, Messages, Phone]", HomeGestures.drawerLabels(drawer).toString());
    }

    @Test
    public void fastScrollerDragsTheGridToItsEndAndBack() {
        for (int i = 0; i < 60; i++) {
            // "%02d" gives labels "App 00" to "App 59", so they sort in numeric order; with the
            // five base apps that makes 65.
            Host.installApp("com.example.app" + i, "com.example.app" + i + ".Main", String.format("App %02d", i), Process.myUserHandle());
        }
        HomeActivity home = Host.startHome().get();
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        GridLayoutManager grid = (GridLayoutManager) drawer.recyclerView.getLayoutManager();
        // 65 = 5 installed in setUp + 60 added above.
        assertEquals(65, drawer.adapter.getAdapterItemCount());
        assertEquals(0, grid.findFirstVisibleItemPosition());
        FastScroller scroller = drawer.findViewById(R.id.fast_scroller);
        // Drags along the scroller at 95% of its width, from 5% to 99% of its height, so the grid
        // reaches the last position, 64.
        HomeGestures.swipe(scroller, 0.95f, 0.05f, 0.95f, 0.99f, 300);
        Host.idle(300);
        assertEquals(64, grid.findLastVisibleItemPosition());
        assertTrue(grid.findFirstVisibleItemPosition() > 0);
        // Dragging back up to 1% of the height returns the grid to position 0.
        HomeGestures.swipe(scroller, 0.95f, 0.9f, 0.95f, 0.01f, 300);
        Host.idle(300);
        assertEquals(0, grid.findFirstVisibleItemPosition());
    }

    private static void search(AppDrawerView drawer, String text, String expected) {
        drawer.searchField.setText(text);
        // Polls up to 2 s, then asserts again so a mismatch reports the actual labels.
        Host.runUntil(() -> HomeGestures.drawerLabels(drawer).toString().equals(expected), 2000);
        assertEquals(expected, HomeGestures.drawerLabels(drawer).toString());
    }

    private static void swipeUpOnDesktop(HomeActivity home) {
        // Up from 80% to 30% of the desktop height in 80 ms: a fast swipe up, followed by 600 ms
        // for the open animation.
        HomeGestures.swipe(home.getDesktop(), 0.5f, 0.8f, 0.5f, 0.3f, 80);
        Host.idle(600);
    }

    private static void assertOpen(HomeActivity home) {
        AppDrawerController controller = home.getAppDrawerController();
        assertTrue(controller.opened);
        assertTrue(Host.shown(controller));
        // An alpha of 1 within 0.01 shows the open animation has ended, not just started.
        assertEquals(1f, controller.getDrawer().getAlpha(), 0.01f);
        assertFalse(Host.shown(home.getDesktop()));
        assertFalse(Host.shown(home.getDock()));
    }

    private static void assertClosed(HomeActivity home) {
        AppDrawerController controller = home.getAppDrawerController();
        assertFalse(controller.opened);
        // The closed drawer must be GONE, not just transparent, and the desktop's alpha back at 1.
        assertEquals(View.GONE, controller.getVisibility());
        assertTrue(Host.shown(home.getDesktop()));
        assertEquals(1f, home.getDesktop().getAlpha(), 0.01f);
        assertTrue(Host.shown(home.getDock()));
        assertTrue(Host.shown(home.getSearchBar()));
    }
}
