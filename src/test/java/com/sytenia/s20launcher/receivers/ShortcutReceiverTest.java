/*
 * Tests send the legacy INSTALL_SHORTCUT broadcast from the app context and check the home screen
 * afterwards. A request with a target intent becomes an AppItemView with the sent label and bitmap
 * icon, is saved as a SHORTCUT item and starts its target when tapped. A request without a target
 * adds nothing, and with page 0 filled the shortcut goes to page 1. setUp clears the AppLocator
 * and AppManager singletons before installing the test apps, so each test builds them afresh.
 */
package com.sytenia.s20launcher.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.DesktopLocation;
import app.files.AppLocator;
import app.model.DesktopItem;

/** Another app asks the launcher, by the legacy INSTALL_SHORTCUT broadcast, to put its shortcut on the desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ShortcutReceiverTest {
    /**
     * The shortcut's target, checked against the activity a tap on the shortcut starts.
     */
    static final ComponentName COMPOSE = new ComponentName("com.android.messaging", "com.android.messaging.Compose");

    @Before
    public void setUp() {
        // Nulling the static instances makes the next use create them again, so state from an
        // earlier test does not carry over.
        AppLocator.instance = null;
        AppManager.instance = null;
        Host.installApps();
    }

    static void install(String name, boolean withIntent) {
        // The 8x8 bitmap is the icon extra, which the shortcut view is expected to show as a
        // BitmapDrawable.
        Intent request = new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Without EXTRA_SHORTCUT_INTENT the request names no target.
        if (withIntent) {
            request.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW).setComponent(COMPOSE));
        }
        Host.context().sendBroadcast(request);
        // The pause lets the receiver run and the desktop update before the caller asserts.
        Host.idle(300);
    }

    @Test
    public void shortcutBroadcastPutsItOnTheDesktop() {
        HomeActivity home = Host.startHome().get();
        install("Write to Ann", true);
        // The first shortcut on an empty desktop lands in cell 0,0 of the current page.
        AppItemView view = (AppItemView) home.getDesktop().getCurrentPage().viewAt(0, 0);
        assertEquals("Write to Ann", view.getLabel().toString());
        assertTrue(view.getIcon() instanceof BitmapDrawable);
        // The saved page list updates after the view appears, so it is polled for up to 3 s.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getPageItems().get(0).size() == 1, 3000));
        assertEquals(DesktopItem.ItemType.SHORTCUT, HomeActivity.desktopItems.getPageItems().get(0).get(0).type);
        assertTrue(view.performClick());
        assertEquals(COMPOSE, shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void fullPageSendsItToTheNextOneAndNoIntentAddsNothing() {
        AppDrawerPageModel model = new AppDrawerPageModel(Host.context());
        // Twenty items fill columns 0 to 3 and rows 0 to 4; for example, i = 13 gives cell 1,3.
        for (int i = 0; i < 20; i++) {
            DesktopItem item = DesktopItem.create(1);
            item.cellX = i % 4;
            item.cellY = i / 4;
            model.addItem(item, 0, DesktopLocation.Desktop);
        }
        // Home starts after the items are stored, so it loads page 0 already full.
        HomeActivity home = Host.startHome().get();
        // If the request without an intent had added anything, page 1 would hold two children or a
        // view at 1,0.
        install("Nothing", false);
        install("Write to Ann", true);
        List<CellContainer> pages = home.getDesktop().getPages();
        assertEquals(1, pages.get(1).getChildCount());
        assertEquals("Write to Ann", ((AppItemView) pages.get(1).viewAt(0, 0)).getLabel().toString());
        assertNull(pages.get(1).viewAt(1, 0));
    }
}
