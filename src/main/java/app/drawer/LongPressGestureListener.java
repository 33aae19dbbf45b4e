package app.drawer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gesture listener for a widget host view: forwards long presses to the
 * host's registered long-click listener.
 */
public final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SafeWidgetHostView host;

    public LongPressGestureListener(SafeWidgetHostView pHost) {
        host = pHost;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // With no listener registered, long presses are ignored.
        View.OnLongClickListener listener = host.longClickListener;
        if (listener != null) {
            listener.onLongClick(host);
        }
    }
}
