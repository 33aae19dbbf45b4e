/*
 * Hosts an app widget and swallows null-pointer and index errors raised during visibility and
 * accessibility dispatch. It replaces the view's normal long-click handling with a gesture
 * detector. LongPressGestureListener, fed through dispatchTouchEvent, calls the stored listener on
 * a long press.
 */
package app.drawer;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class SafeWidgetHostView extends AppWidgetHostView {
    public View.OnLongClickListener longClickListener;
    /**
     * Must be assigned before the first touch, since dispatchTouchEvent calls it without a null
     * check.
     */
    public GestureDetector gestureDetector;

    public SafeWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch and its result is ignored, so
        // children still get the touch.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        try {
            super.onVisibilityAggregated(isVisible);
        } catch (NullPointerException e) {
            // Ignored
        }
    }

    @Override
    public final boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        try {
            return super.requestSendAccessibilityEvent(child, event);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // Ignored
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Only stores the listener; super is not called, so the platform does not handle long
        // clicks itself.
        this.longClickListener = listener;
    }
}
