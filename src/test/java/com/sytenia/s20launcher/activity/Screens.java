package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.appmanager.AppManager;
import app.drawer.AppDrawerView;
import app.files.AppLocator;

/** The user's ways into and out of the screens, for the screen tests. */
final class Screens {
    private Screens() {
    }

    /** Starts the home screen afresh: Robolectric keeps the app's and the libraries' singletons from test to test. */
    static HomeActivity home() {
        AppLocator.instance = null;
        AppManager.instance = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Host.installApps();
        return Host.startHome().get();
    }

    /** The home screen after the restart that old queued, once its splash is over. */
    static HomeActivity restarted(HomeActivity old) {
        Host.runUntil(() -> HomeActivity.instance != old, 5000);
        HomeActivity home = HomeActivity.instance;
        Host.showWindow(home);
        Host.runUntil(() -> home.ready && home.lottieFinished, 20000);
        return home;
    }

    /** Long-presses the desktop, then taps desktop option i (0 wallpapers, 3 settings). */
    static Intent option(HomeActivity home, int i) {
        home.getDesktop().getCurrentPage().performLongClick();
        ((ViewGroup) home.getDesktopOption()).getChildAt(i).performClick();
        return started(home);
    }

    /** Opens the side drawer and taps minibar row i (0 files, 1 wallpapers, 2 settings, 3 store, 4 edit). */
    static Intent minibar(HomeActivity home, int i) {
        home.layoutBinding.drawerLayout.openDrawer(GravityCompat.START);
        Host.idle(300);
        home.layoutBinding.minibar.performItemClick(null, i, i);
        return started(home);
    }

    /** The screen the activity started for a result (Robolectric also lists it as started). */
    static Intent started(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Starts the screen from the intent another screen fired. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Host.idle(500);
        return c;
    }

    /** Opens the app drawer from the search bar and reads its labels. */
    static String drawer(HomeActivity home) {
        home.getSearchBar().performClick();
        Host.idle(600);
        AppDrawerView drawer = (AppDrawerView) home.getAppDrawerController().getDrawer();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < drawer.adapter.getAdapterItemCount(); i++) {
            s.append(drawer.adapter.getAdapterItem(i).label).append(',');
        }
        home.hideAppDrawer();
        Host.idle(600);
        return s.toString();
    }

    static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{android.R.id.title, R.id.label, R.id.title}) {
                TextView t = row.findViewById(id);
                if (t != null && title.contentEquals(t.getText())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Chooses an entry of the list dialog on screen. */
    static void pick(String entry) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.contentEquals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                Host.idle(500);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    static void back(Activity activity) {
        ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        Host.idle(300);
    }

    static void arrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                Host.idle(300);
                return;
            }
        }
        throw new AssertionError("no arrow");
    }
}
