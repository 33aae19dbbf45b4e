/*
 * Drives an animation on the drawer controller. At the start, the controller is made visible and
 * flagged as animating. At the end, the content, header, footer and indicator views are hidden and
 * the animating flag is cleared. Both ends report through visibilityCallback with true as the
 * first argument and with the second argument telling whether the animation is still running.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;


import com.sytenia.s20launcher.widget.AppDrawerController;

public final class AppDrawerHideListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;
    
    public AppDrawerHideListener(AppDrawerController pController) {
        this.controller = pController;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.contentView.setVisibility(View.INVISIBLE);
        controller.headerView.setVisibility(View.INVISIBLE);
        controller.footerView.setVisibility(View.INVISIBLE);
        controller.indicatorView.setVisibility(View.INVISIBLE);
        // The three scaled views go back to scale 1 so they are not left shrunk or enlarged for
        // the next animation.
        controller.contentView.setScaleX(1f);
        controller.contentView.setScaleY(1f);
        controller.footerView.setScaleX(1f);
        controller.footerView.setScaleY(1f);
        controller.indicatorView.setScaleX(1f);
        controller.indicatorView.setScaleY(1f);
        AppDrawerController.setAnimating(controller, false);
        controller.visibilityCallback.onVisibilityChanged(true, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controller.setVisibility(View.VISIBLE);
        AppDrawerController.setAnimating(controller, true);
        controller.visibilityCallback.onVisibilityChanged(true, true);
    }
}
