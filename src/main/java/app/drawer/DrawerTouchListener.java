package app.drawer;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;

/**
 * Touch listener for the app drawer grid. Feeds the gesture detector and
 * releases an active drawer drag when the touch ends.
 */
public final class DrawerTouchListener implements RecyclerView.OnItemTouchListener {
    public final AppDrawerView drawer;

    public DrawerTouchListener(AppDrawerView pDrawer) {
        drawer = pDrawer;
    }

    /**
     * Disallow requests are ignored.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Feed the gesture detector but never intercept; the RecyclerView
        // handles its own scrolling.
        drawer.gestureDetector.onTouchEvent(event);
        
        // Both UP and CANCEL end an active drag, so a cancelled gesture cannot leave the drawer
        // mid-drag.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            AppDrawerController controller = ((HomeActivity) drawer.context).getAppDrawerController();
            if (controller.dragging) {
                controller.finishDrag();
            }
        }
        // Always false, so the RecyclerView keeps its own scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Same release check as above. Only UP and CANCEL matter here.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) return;
        AppDrawerController controller = ((HomeActivity) drawer.context).getAppDrawerController();
        if (controller.dragging) {
            controller.finishDrag();
        }
    }
}
