/*
 * Flags the drawer controller as animating while an animation runs and reports both ends through
 * visibilityCallback with false as the first argument. At the end it sets the controller to GONE
 * and hides the shadow if there is one. It also puts the animated view back to no translation,
 * full scale and full alpha, so the view is not left shifted, shrunk or faded.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;


import com.sytenia.s20launcher.widget.AppDrawerController;

public class ViewFadeListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;
    public final View view;
    
    public ViewFadeListener(AppDrawerController pController, View pView) {
        this.controller = pController;
        this.view = pView;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        controller.setVisibility(View.GONE);
        if (controller.shadowView != null) controller.shadowView.setVisibility(View.INVISIBLE);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        AppDrawerController.setAnimating(controller, false);
        controller.visibilityCallback.onVisibilityChanged(false, false);
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        AppDrawerController.setAnimating(controller, true);
        controller.visibilityCallback.onVisibilityChanged(false, true);
    }
}
