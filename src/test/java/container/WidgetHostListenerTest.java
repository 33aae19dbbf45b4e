/*
 * Tests drive HomeActivity's add-widget flow under Robolectric. The Widgets shadow logs each
 * deleted id in a static list and turns configure requests into activity starts. installClock
 * registers a provider with the shadow AppWidgetManager, and pickClock walks edit mode to the
 * picker and returns the request HomeActivity started. Each test feeds a result back with
 * receiveResult, then checks the page views, the stored page items and the deleted ids.
 */
package container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppManager;
import app.files.AppLocator;
/** Adding a widget from desktop edit mode through the system's bind screen (100) and configure screen (101). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = WidgetHostListenerTest.Widgets.class)
public class WidgetHostListenerTest {
    /** Records the widget ids given back to the system. */
    @Implements(AppWidgetHost.class)
    public static class Widgets extends ShadowAppWidgetHost {
        /**
         * Static, so it outlives each test; setUp clears it, and its order is the order of the
         * deleteAppWidgetId calls.
         */
        static final List<Integer> deleted = new ArrayList<>();

        @Implementation
        protected void deleteAppWidgetId(int id) {
            // Only records the id; nothing is released in the shadow manager.
            deleted.add(id);
        }

        /** As the system does: starts the provider's configure screen for the id. */
        @Implementation
        protected void startAppWidgetConfigureActivityForResult(Activity activity, int id, int flags, int requestCode, Bundle options) {
            // The component comes from the provider bound to the id, which lets the second test
            // compare it with the configure component it installed.
            activity.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(AppWidgetManager.getInstance(activity).getAppWidgetInfo(id).configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), requestCode);
        }
    }

    static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    @Before
    public void setUp() {
        // These static instances survive between tests, so they are cleared before
        // Host.installApps runs.
        AppLocator.instance = null;
        AppManager.instance = null;
        // Without this, ids from an earlier test would break the List.of(8) checks.
        Widgets.deleted.clear();
        Host.installApps();
    }

    /**
     * minSize is in dp for both sides: 100 lands on a single cell at (0,0), while 5000 is more
     * than the page, and the test expects a 4 by 5 span.
     */
    static void installClock(int minSize, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = CLOCK;
        info.configure = configure;
        info.minWidth = minSize;
        info.minHeight = minSize;
        // Gives the provider a package, class and label for the picker list to read.
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = CLOCK.getPackageName();
        info.providerInfo.name = CLOCK.getClassName();
        info.providerInfo.nonLocalizedLabel = "Clock";
        shadowOf(AppWidgetManager.getInstance(Host.context())).addInstalledProvider(info);
    }

    /** Edit mode, Widgets, the one provider: returns the bind request HomeActivity sent. */
    static ShadowActivity.IntentForResult pickClock(HomeActivity home, int id) {
        ((ShadowAppWidgetHost) shadowOf(HomeActivity.appWidgetHost)).setAppWidgetIdToAllocate(id);
        // A long click on the page opens edit mode; the idle lets its option bar appear.
        home.getDesktop().getCurrentPage().performLongClick();
        Host.idle(300);
        // Child 1 is taken to be the Widgets option.
        home.getDesktopOption().getChildAt(1).performClick();
        // Waits up to 3000 ms for the picker dialog.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is the clock, the only provider installed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle(100);
        // Null if HomeActivity started nothing for a result.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void boundWidgetLandsOnDesktopAndCancelledOneIsDeleted() {
        installClock(100, null);
        HomeActivity home = Host.startHome().get();
        // Binding is not allowed here, so HomeActivity is expected to ask through
        // ACTION_APPWIDGET_BIND with request code 100.
        ShadowActivity.IntentForResult bind = pickClock(home, 7);
        assertEquals(100, bind.requestCode);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        assertEquals(CLOCK, bind.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // RESULT_OK with id 7 plays a user who grants the bind.
        shadowOf(home).receiveResult(bind.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        Host.idle(300);
        CellContainer page = home.getDesktop().getCurrentPage();
        WidgetHelper widget = (WidgetHelper) page.viewAt(0, 0);
        assertEquals(7, widget.item.widgetId);
        assertNotNull(widget.hostView);
        // Polls because the saved page items may update after the view does.
        assertTrue(Host.runUntil(() -> HomeActivity.desktopItems.getPageItems().get(0).contains(widget.item), 3000));

        bind = pickClock(home, 8);
        // A cancelled bind must give id 8 back and leave only widget 7 on the page.
        shadowOf(home).receiveResult(bind.intent, Activity.RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        Host.idle(300);
        assertEquals(List.of(8), Widgets.deleted);
        assertEquals(1, page.getChildCount());
    }

    @Test
    public void configuredWidgetIsPlacedAfterItsScreenAndOneWithoutRoomIsGivenBack() {
        ComponentName setup = new ComponentName("com.example.clock", "com.example.clock.Setup");
        installClock(5000, setup);
        // With binding allowed, the bind screen is skipped and the configure screen (101) opens at
        // once.
        shadowOf(AppWidgetManager.getInstance(Host.context())).setAllowedToBindAppWidgets(true);
        HomeActivity home = Host.startHome().get();
        ShadowActivity.IntentForResult configure = pickClock(home, 7);
        assertEquals(101, configure.requestCode);
        assertEquals(setup, configure.intent.getComponent());
        CellContainer page = home.getDesktop().getCurrentPage();
        // Nothing is placed until the configure screen answers.
        assertEquals(0, page.getChildCount());
        shadowOf(home).receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        Host.idle(300);
        WidgetHelper widget = (WidgetHelper) page.viewAt(3, 4);
        assertEquals(7, widget.item.widgetId);
        assertEquals(4, widget.item.spanX);
        assertEquals(5, widget.item.spanY);

        // The 4 by 5 clock fills the page, so widget 8 finds no room and must be deleted with a
        // toast.
        configure = pickClock(home, 8);
        shadowOf(home).receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        Host.idle(300);
        assertEquals(List.of(8), Widgets.deleted);
        assertEquals("Not enough space on this desktop page", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page.getChildCount());

        // Leaves edit mode so the long press opens the item's options.
        back(home);
        hold(widget.hostView);
        home.getItemOption().optionList.getChildAt(0).performClick();
        // Removing widget 7 appends its id after 8.
        assertEquals(List.of(8, 7), Widgets.deleted);
        assertEquals(0, page.getChildCount());
        assertTrue(HomeActivity.desktopItems.getPageItems().get(0).isEmpty());
    }

    /** A finger held on the view's middle, sent through the window. */
    static void hold(View view) {
        int[] at = new int[2];
        // Window coordinates match what the root view hit-tests against.
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        // One second exceeds the long-press timeout, so the hold fires a long click before the up
        // event.
        Host.idle(1000);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        Host.idle(100);
    }

    static void back(HomeActivity home) {
        // Goes through the dispatcher so the activity's registered back callbacks run.
        home.getOnBackPressedDispatcher().onBackPressed();
        Host.idle(300);
    }
}
