package app.drawer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.AppDrawerPage;

import app.appmanager.FileUtils;

/**
 * Gesture listener for the app drawer grid. While the grid is scrolled to
 * the top, a downward drag moves the drawer and a downward fling closes it.
 * It also serves the paged drawer (AppDrawerPage), which drags itself: there
 * only a mostly vertical downward fling is taken, and it closes the drawer.
 */
public final class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public boolean dragging = false;
    public final AppDrawerView drawer;
    /**
     * Set instead of drawer when this listener serves the paged drawer.
     */
    public final AppDrawerPage page;
    public float startY = 0f;
    public long startTime = 0;

    public DrawerGestureListener(AppDrawerView pDrawer) {
        drawer = pDrawer;
        page = null;
    }

    public DrawerGestureListener(AppDrawerPage pPage) {
        drawer = null;
        page = pPage;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch clears the drag flag and records the start Y and time that onScroll
        // measures from.
        dragging = false;
        startY = e.getY();
        startTime = e.getEventTime();
        // The paged drawer cancels its pager whenever the detector reports a touch as handled,
        // so there a down must stay unhandled.
        return page == null;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (page != null) {
            // Paged drawer: a mostly vertical downward fling closes it.
            if (page.animating || velocityY <= 0 || Math.abs(velocityY) <= Math.abs(velocityX)) return false;
            ((HomeActivity) page.context).hideAppDrawer();
            return true;
        }
        if (drawer.animating) return false;
        // A fling that ends a drag is consumed without closing the drawer.
        if (dragging) return true;
        // Fling down (velocityY > 0) while already at the top of the grid → close drawer
        if (velocityY > 0 && !drawer.recyclerView.canScrollVertically(-1)) {
            ((HomeActivity) drawer.context).hideAppDrawer();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The paged drawer handles its own drags.
        if (page != null) return false;
        if (drawer.animating) return false;
        // Only acts when the grid is already at its top and cannot scroll further up.
        if (drawer.recyclerView.canScrollVertically(-1)) return false;
        // Only handle downward gestures; distanceY < 0 means the finger moved down
        if (!(distanceY < 0)) return false;

        AppDrawerController drawerController = ((HomeActivity) drawer.context).getAppDrawerController();
        // A drag starts only after more than 150 ms since onDown. A quicker downward swipe falls
        // through to onFling.
        boolean longPressed = e2.getEventTime() - startTime > 150;

        if (!dragging && longPressed) {
            dragging = true;
            drawerController.setDragStartTranslationY(FileUtils.dpToPx(40f));
            drawerController.setDragging(true);
        }

        if (dragging) {
            float totalDelta = e2.getY() - startY;
            // Progress runs from 1 down to 0 over half the drawer height. With a 2000 px drawer,
            // 500 px down gives 1 - 500/1000 = 0.5. It is not clamped, so past 1000 px it goes
            // negative.
            float dragDistance = 0.5f * drawer.getHeight();
            drawerController.updateDragProgress(1f - Math.abs(totalDelta) / dragDistance);
            return true;
        }

        return false;
    }
}
