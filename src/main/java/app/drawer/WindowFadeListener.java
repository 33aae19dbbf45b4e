/*
 * Does the same end-of-animation reset as ViewFadeListener, but skips the callback when
 * visibilityCallback is null and also sets the status bar icon appearance through the window.
 * Unlike in ViewFadeListener, the end callback fires while the controller is still flagged as
 * animating, and the flag is cleared after it.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;


import com.sytenia.s20launcher.widget.AppDrawerController;

public class WindowFadeListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;
    public final View view;
    public final Window window;
    
    public WindowFadeListener(AppDrawerController pController, View pView, Window pWindow) {
        this.controller = pController;
        this.view = pView;
        this.window = pWindow;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        controller.setVisibility(View.GONE);
        if (controller.shadowView != null) controller.shadowView.setVisibility(View.INVISIBLE);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        if (controller.visibilityCallback != null) controller.visibilityCallback.onVisibilityChanged(false, false);
        AppDrawerController.setAnimating(controller, false);

		// A null window skips only the status bar change; the reset above has already happened.
		if (window != null) {
            // The status bar goes back to light icons (setAppearanceLightStatusBars(false)).
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        AppDrawerController.setAnimating(controller, true);
        if (controller.visibilityCallback != null) controller.visibilityCallback.onVisibilityChanged(false, true);
    }
}
