package com.sytenia.s20launcher.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.s20launcher.widget.AppItemView;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppManager;
import app.drawer.AppDrawerView;
import app.files.AppLocator;

/**
 * Touches as a finger makes them, sent to the window, and the labels a user reads.
 */
public final class HomeGestures {
    private HomeGestures() {
    }

    /** The app's process-wide singletons, which Robolectric keeps from one test to the next. */
    static void freshApp() {
        AppLocator.instance = null;
        AppManager.instance = null;
    }

    /**
     * A finger from (fx1, fy1) to (fx2, fy2), given as fractions of the view's size, over ms
     * milliseconds, sent through the window as the view sits in it.
     */
    static void swipe(View view, float fx1, float fy1, float fx2, float fy2, long ms) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x1 = at[0] + fx1 * view.getWidth();
        float y1 = at[1] + fy1 * view.getHeight();
        float x2 = at[0] + fx2 * view.getWidth();
        float y2 = at[1] + fy2 * view.getHeight();
        View root = view.getRootView();
        long t0 = SystemClock.uptimeMillis();
        send(root, t0, t0, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            send(root, t0, t0 + ms * i / 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        send(root, t0, t0 + ms, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void send(View root, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The labels of the drawer grid's rows now bound, in adapter order. */
    static List<String> drawerLabels(AppDrawerView drawer) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawer.adapter.getAdapterItemCount(); i++) {
            labels.add(drawer.adapter.getAdapterItem(i).label);
        }
        return labels;
    }

    /** The grid cell of the drawer showing the label, laid out as the user sees it. */
    static View drawerItem(AppDrawerView drawer, String label) {
        for (int i = 0; i < drawer.recyclerView.getChildCount(); i++) {
            View child = drawer.recyclerView.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    static List<String> labels(ViewGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AppItemView) {
                labels.add(String.valueOf(((AppItemView) group.getChildAt(i)).getLabel()));
            }
        }
        return labels;
    }
}
