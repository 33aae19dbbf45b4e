/*
 * Robolectric tests of the minibar editor, opened from home's minibar, and of how home's minibar
 * follows the edits. Screens.minibar taps a home row and Screens.open builds the editor from the
 * started intent. shown reads home's adapter items as a comma-separated string, rows reads the
 * editor's labels with their tick state, and drag moves a row by touch. A second test checks that
 * the editor relaunches itself when the theme changes while it is paused.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.appmanager.LauncherPrefs;

/** The minibar editor opened from the home screen's minibar, and the home minibar after it. */
@RunWith(RobolectricTestRunner.class)
public class MinibarEditActivityTest {
    @Test
    public void editMinibarAndHomeFollows() {
        HomeActivity home = Screens.home();
        // The default order of the five entries. Index 4 is the edit row that opens the editor.
        assertEquals("FILE_MANAGER,WALLPAPERS,SETTINGS,STORE,MINIBAR_EDIT,", shown(home));
        ActivityController<MinibarEditActivity> c = Screens.open(MinibarEditActivity.class, Screens.minibar(home, 4));
        MinibarEditActivity edit = c.get();
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // Tapping Store unticks it. The drag then lifts row 2 (Settings) by 1.2 row heights, past
        // the middle of Wallpapers above it.
        Screens.row(rows, "Store").performClick();
        drag(rows, 2, -1.2f);
        edit.findViewById(R.id.enableSwitch).performClick();
        // Turning the minibar off locks home's drawer shut at once, before the editor closes.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.layoutBinding.drawerLayout.getDrawerLockMode(GravityCompat.START));
        Screens.back(edit);
        assertTrue(edit.isFinishing());
        // Home's list is checked only after the editor has paused and stopped. It must show
        // Settings before Wallpapers and no Store.
        c.pause().stop();
        assertEquals("FILE_MANAGER,SETTINGS,WALLPAPERS,MINIBAR_EDIT,", shown(home));
        // The default passed is true, so false here means false was stored.
        assertFalse(LauncherPrefs.getInstance().getBoolean(R.string.pref_key__minibar_enable, true));
        // With Store gone, the edit row is now at index 3. The editor still lists all five
        // entries, with the unticked Store moved last.
        c = Screens.open(MinibarEditActivity.class, Screens.minibar(home, 3));
        assertEquals("File manager+Launcher settings+Wallpapers+Edit minibar+Store-", rows(c.get().findViewById(R.id.recyclerView)));
        c.pause().stop();
        assertEquals("FILE_MANAGER,SETTINGS,WALLPAPERS,MINIBAR_EDIT,", shown(home));
    }

    /** Each row's label, then + when ticked or - when not. */
    private static String rows(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.label)).getText()).append(((CheckBox) row.findViewById(R.id.checkbox)).isChecked() ? '+' : '-');
        }
        return s.toString();
    }

    @Test
    public void editorRestartsWhenThemeChangedMeanwhile() {
        HomeActivity home = Screens.home();
        ActivityController<MinibarEditActivity> c = Screens.open(MinibarEditActivity.class, Screens.minibar(home, 4));
        c.pause();
        LauncherPrefs.getInstance().setString(R.string.pref_key__theme, "2");
        c.resume();
        // Changing the theme while the editor is paused makes it start a fresh copy of itself in a
        // new, cleared task on resume. The toolbar arrow then finishes the old instance.
        Intent again = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MinibarEditActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, again.getFlags());
        Screens.arrow(c.get().findViewById(R.id.toolbar));
        assertTrue(c.get().isFinishing());
    }

    /**
     * Uses the adapter's count and items, not its child views. It therefore lists every entry by
     * its string form, whether laid out or not.
     */
    private static String shown(HomeActivity home) {
        ListAdapter adapter = home.layoutBinding.minibar.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(adapter.getItem(i)).append(',');
        }
        return s.toString();
    }

    /** Long-presses row from and drags it by rows row heights. */
    private static void drag(RecyclerView list, int from, float rows) {
        // Long-presses the row's centre. The 1000 idle outlasts the long-press delay, so the drag
        // starts before any move. For example, rows -1.2 with row height h puts the finger 1.2h
        // above the start.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.idle(1000);
        // The move is sent three times at the same target, so the drag handling receives more than
        // one event there before the finger lifts.
        for (int i = 0; i < 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + rows * row.getHeight(), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + rows * row.getHeight(), 0));
        Host.idle(500);
    }
}
