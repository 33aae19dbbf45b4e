/*
 * Puts five callback roles in one class, and each role casts the shared target to a different
 * type. The role the object is registered for therefore fixes what the target must be: a
 * DeferredValue for future bridging, a LauncherScheduler for execute, an Animator for animation
 * end, a ListenerRegistry for insets, or a MaterialButton for corner size changes.
 */
package app.launcher.work;

import android.animation.Animator;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.ArrayList;

import app.async.DeferredValue;
import app.concurrent.CompleterHelper;
import app.futures.FutureCallback;
import app.graphics.Insets;
import app.insets.ListenerRegistry;
import app.sync.TaskExecutor;

public final class ViewCallbacks implements TaskExecutor.TaskAction, MaterialShapeDrawable.OnCornerSizeChangeListener,
        AnimatableView.Listener, CompleterHelper.AttachCompleter, OnApplyWindowInsetsListener {
    public final Object target;

    public ViewCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final Object attachCompleter(CompleterHelper.Completer completer) {
        ((DeferredValue) this.target).invokeOnCompletion(new FutureCallback(completer, (DeferredValue) this.target));
        // Returns a fixed label string rather than a result. Completion reaches the completer
        // through the FutureCallback registered above.
        return "Deferred.asListenableFuture";
    }

    @Override
    public final Object execute() {
        LauncherScheduler scheduler = (LauncherScheduler) this.target;
        // Resets the scheduler's job store and returns null, since there is no result.
        scheduler.jobStore.reset();
        return null;
    }

    @Override
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ListenerRegistry registry = (ListenerRegistry) this.target;
        ArrayList<ListenerRegistry.Listener> listeners = registry.listeners;
        // Combines two inset readings into one value, and the line after does the same with the
        // alternate getter.
        Insets insets = Insets.combine(windowInsetsCompat.a.f(519), windowInsetsCompat.a.f(64));
        Insets altInsets = Insets.combine(windowInsetsCompat.a.g(519), windowInsetsCompat.a.g(64));
        // Notify listeners, newest first, only when either value changed.
        if (!insets.equals(registry.insets) || !altInsets.equals(registry.altInsets)) {
            // The registry stores the new values before any listener runs, so a listener that
            // reads the registry sees the current insets.
            registry.insets = insets;
            registry.altInsets = altInsets;
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onInsetsChanged(insets, altInsets);
            }
        }
        // The insets are returned unchanged, so they are not consumed here.
        return windowInsetsCompat;
    }

    @Override
    public final void onCornerSizeChange(float cornerSize) {
        // Passes the button and the new corner size to MaterialButton.f.
        MaterialButton.f((MaterialButton) this.target, cornerSize);
    }
}
