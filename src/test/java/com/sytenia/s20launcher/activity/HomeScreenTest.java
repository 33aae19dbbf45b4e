/*
 * Tests of the home screen once launched: the splash hidden, two desktop pages with a matching
 * indicator, the dock's order, and the search bar's date. Horizontal swipes must move the page and
 * indicator and queue wallpaper-offset updates, which are read straight from the main looper's
 * message queue by reflection.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.PagerIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.drawer.WallpaperOffsetRunnable;

/**
 * The home screen after the splash, and swiping between its desktop pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class HomeScreenTest {
    @Before
    public void setUp() {
        HomeGestures.freshApp();
        Host.installApps();
    }

    @Test
    public void splashEndsOnDesktopWithIndicatorDockAndSearchBar() {
        HomeActivity home = Host.startHome().get();
        // 500 ms lets the splash finish and go GONE.
        Host.idle(500);
        assertEquals(View.GONE, home.layoutBinding.homeIncludeLayout.rlSplash.getVisibility());
        Desktop desktop = home.getDesktop();
        assertTrue(Host.shown(desktop));
        assertEquals(2, desktop.getAdapter().getCount());
        PagerIndicator indicator = home.layoutBinding.homeIncludeLayout.desktopIndicator;
        assertTrue(Host.shown(indicator));
        assertEquals(1f, indicator.getAlpha(), 0f);
        assertEquals(2, indicator.getPageCount());
        Dock dock = home.getDock();
        assertTrue(Host.shown(dock));
        String[] dockApps = {"Phone", "Messages", "Chrome", "Camera"};
        for (int x = 0; x < dockApps.length; x++) {
            assertEquals(dockApps[x], ((AppItemView) dock.viewAt(x, 0)).getLabel().toString());
        }
        assertTrue(Host.shown(home.getSearchBar()));
        // The search bar shows today's date as "EEE, d MMM" in the default locale.
        assertEquals(new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(new Date()),
                home.getSearchBar().searchText.getText().toString());
    }

    @Test
    public void swipeMovesPageIndicatorAndWallpaper() {
        HomeActivity home = Host.startHome().get();
        Desktop desktop = home.getDesktop();
        PagerIndicator indicator = home.layoutBinding.homeIncludeLayout.desktopIndicator;
        // Right to left from 80% to 20% of the width moves to page 1; the queue is read before
        // idling, while the offset updates are still pending.
        HomeGestures.swipe(desktop, 0.8f, 0.5f, 0.2f, 0.5f, 200);
        List<Float> offsets = pendingWallpaperOffsets();
        assertFalse(offsets.isEmpty());
        // The latest queued offset is past 0, toward page 1.
        assertTrue(offsets.get(offsets.size() - 1) > 0f);
        Host.idle(1000);
        assertEquals(1, desktop.getCurrentItem());
        assertEquals(1, indicator.currentPage);
        // Once idled, the queue holds no offset updates.
        assertTrue(pendingWallpaperOffsets().isEmpty());
        HomeGestures.swipe(desktop, 0.2f, 0.5f, 0.8f, 0.5f, 200);
        Host.idle(1000);
        assertEquals(0, desktop.getCurrentItem());
        assertEquals(0, indicator.currentPage);
        // Any log under the "Desktop" tag fails the test, carrying the logged throwable as the
        // cause.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Desktop")) {
            throw new AssertionError("wallpaper offset failed: " + log.msg, log.throwable);
        }
    }

    /** The x offsets of the wallpaper updates waiting in the main looper's queue. */
    private static List<Float> pendingWallpaperOffsets() {
        List<Float> offsets = new ArrayList<>();
        // mMessages is the head of the queue's linked list, and each message's next field leads to
        // the one after.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() instanceof WallpaperOffsetRunnable) {
                offsets.add(((WallpaperOffsetRunnable) m.getCallback()).offset);
            }
        }
        return offsets;
    }
}
