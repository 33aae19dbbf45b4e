/*
 * Robolectric tests drive the store screen, which is opened with the intent that minibar slot 3 of
 * a fresh home screen produces. They check four things. Bottom navigation taps and a swipe move
 * between three WallpaperFragment pages. The action button of the sample dark theme row follows
 * that package being installed and removed. The button and tab text contrast with their
 * backgrounds. The back arrows of the store, wallpapers and minibar editor screens finish them.
 * The page helper finds a page by the fragment's "category" argument, and action reads the theme
 * row's button on page 0.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.filemanager.WallpaperFragment;

/** The store opened from the home screen's minibar: its three pages and its rows. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    @Test
    public void browseThreePages() {
        // Screens.open starts the activity for the minibar's intent, and get() returns the created
        // instance.
        StoreActivity store = Screens.open(StoreActivity.class, Screens.minibar(Screens.home(), 3)).get();
        ViewPager2 pager = store.findViewById(R.id.viewPager);
        BottomNavigationView nav = store.findViewById(R.id.navigation);
        assertNotNull(Screens.row(page(store, 0), "Sample theme: Dark"));
        store.findViewById(R.id.wallpaper_menu).performClick();
        // The pause lets the pager's scroll to the tapped page finish before its current item is
        // read.
        Host.idle(1000);
        assertEquals(1, pager.getCurrentItem());
        // Each entry of store_wallpapers_titles is expected to give exactly one child view on page
        // 1.
        assertEquals(store.getResources().getStringArray(R.array.store_wallpapers_titles).length, page(store, 1).getChildCount());
        store.findViewById(R.id.tools_menu).performClick();
        Host.idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(store.getResources().getStringArray(R.array.store_tools_titles).length, page(store, 2).getChildCount());
        // Dragging right by 80% of the pager's width goes back one page, from 2 to 1, and the
        // navigation selection must follow the swipe, not only taps.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        Host.idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.wallpaper_menu, nav.getSelectedItemId());
        // A back press is expected to finish the store rather than step back through its pages.
        Screens.back(store);
        assertTrue(store.isFinishing());
    }

    @Test
    public void rowFollowsInstallAndRemoval() {
        StoreActivity store = Screens.open(StoreActivity.class, Screens.minibar(Screens.home(), 3)).get();
        String pkg = "com.example.launchertheme.dark";
        // Before the theme package exists on the device, the row offers Get.
        assertEquals("Get", action(store).getText().toString());
        action(store).performClick();
        // Get starts the market details page for a result with request code 19, so the store can
        // recheck the row when it returns.
        IntentForResult market = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(19, market.requestCode);
        assertEquals("market://details?id=" + pkg, market.intent.getDataString());
        // The package is installed before the result is delivered, so the recheck that follows
        // sees it and the row turns to Open.
        Host.installApp(pkg, pkg + ".Main", "Dark", Process.myUserHandle());
        shadowOf(store).receiveResult(market.intent, Activity.RESULT_OK, null);
        Host.idle(300);
        assertEquals("Open", action(store).getText().toString());
        action(store).performClick();
        // Open starts an activity in the installed theme package.
        assertEquals(pkg, shadowOf(store).getNextStartedActivity().getComponent().getPackageName());
        // The package is removed and the removal broadcast is sent, and the row must fall back to
        // Get.
        shadowOf(store.getPackageManager()).removePackage(pkg);
        store.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        Host.idle(300);
        assertEquals("Get", action(store).getText().toString());
    }

    @Test
    public void getButtonAndSelectedTabReadable() {
        StoreActivity store = Screens.open(StoreActivity.class, Screens.minibar(Screens.home(), 3)).get();
        MaterialButton get = (MaterialButton) action(store);
        // 4.5 is the WCAG AA contrast ratio for normal text; it is checked against the button's
        // default background tint.
        assertTrue(ColorUtils.calculateContrast(get.getCurrentTextColor(), get.getBackgroundTintList().getDefaultColor()) >= 4.5);
        BottomNavigationView nav = store.findViewById(R.id.navigation);
        // The colour used for the checked tab's label, with 0 if no state matches.
        int tab = nav.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0);
        assertTrue(ColorUtils.calculateContrast(tab, ((MaterialShapeDrawable) nav.getBackground()).getFillColor().getDefaultColor()) >= 4.5);
    }

    /**
     * Returns the action button inside the "Sample theme: Dark" row on the first page.
     */
    private static Button action(StoreActivity store) {
        return Screens.row(page(store, 0), "Sample theme: Dark").findViewById(R.id.action);
    }

    @Test
    public void arrowsLeaveStoreWallpapersAndMinibarEditor() {
        HomeActivity home = Screens.home();
        StoreActivity store = Screens.open(StoreActivity.class, Screens.minibar(home, 3)).get();
        store.findViewById(R.id.iv_back).performClick();
        assertTrue(store.isFinishing());
        // Wallpapers are opened from desktop option 0 and the minibar editor from slot 4 of the
        // same home.
        WallpapersActivity walls = Screens.open(WallpapersActivity.class, Screens.option(home, 0)).get();
        walls.findViewById(R.id.iv_back).performClick();
        assertTrue(walls.isFinishing());
        MinibarEditActivity edit = Screens.open(MinibarEditActivity.class, Screens.minibar(home, 4)).get();
        // The editor is left through its toolbar's navigation arrow instead of an iv_back view.
        Screens.arrow(edit.findViewById(R.id.toolbar));
        assertTrue(edit.isFinishing());
    }

    /**
     * Searches every fragment the store's support fragment manager holds for the WallpaperFragment
     * whose "category" argument equals the index, and returns its root view. It throws
     * AssertionError when none is attached.
     */
    private static ViewGroup page(StoreActivity store, int category) {
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperFragment && f.requireArguments().getInt("category") == category) {
                return (ViewGroup) f.getView();
            }
        }
        throw new AssertionError("no page " + category);
    }
}
