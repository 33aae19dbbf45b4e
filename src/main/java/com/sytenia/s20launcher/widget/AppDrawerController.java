package com.sytenia.s20launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import app.appmanager.FileUtils;
import app.callbacks.VisibilityCallback;
import app.drawer.AppDrawerView;
import app.drawer.ClearSearchClickListener;
import app.drawer.SearchTextWatcher;
import app.files.AppLocator;

/**
 * Full-screen layer holding the app drawer: the grid drawer (style 0) or the paged drawer with
 * its page indicator (style 1). It is GONE while closed. HomeActivity animates it open and shut;
 * while it opens, the four home views (desktop, search bar, dock, desktop page indicator) fade
 * out behind it. A drag on the open drawer moves it towards closed, and finishDrag either closes
 * it or springs it back.
 */
public class AppDrawerController extends RelativeLayout {
    public boolean opened = false;
    public boolean animating = false;
    public boolean dragging = false;
    /**
     * The home views faded while the drawer shows: the desktop, the search bar (faded only), the
     * dock and the desktop page indicator.
     */
    public View contentView;
    public View headerView;
    public View footerView;
    public View indicatorView;
    /**
     * The paged drawer's own page indicator; null for the grid drawer.
     */
    public PagerIndicator pageIndicator;
    /**
     * Optional shade behind the drawer; none is set by default.
     */
    public View shadowView;
    public VisibilityCallback visibilityCallback;
    /**
     * The drawer content: an AppDrawerView or an AppDrawerPage.
     */
    public View drawerView;
    public float dragStartTranslationY = 0f;
    public float dragProgress = 1f;

    public AppDrawerController(Context context) {
        this(context, null);
    }

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the drawer of the chosen style and keeps the home views it fades. Call once the
     * home views exist.
     */
    public void init(View contentView, View headerView, View footerView, View indicatorView, VisibilityCallback callback) {
        this.contentView = contentView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.indicatorView = indicatorView;
        this.visibilityCallback = callback;
        if (drawerView != null) {
            removeView(drawerView);
        }
        if (pageIndicator != null) {
            removeView(pageIndicator);
            pageIndicator = null;
        }
        Context context = getContext();
        if (AppLocator.getSettingsRepository().getInt(R.string.pref_key_drawer_style, 0) == 1) {
            pageIndicator = new PagerIndicator(context);
            pageIndicator.setId(View.generateViewId());
            LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(24));
            indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(pageIndicator, indicatorParams);
            // The paged drawer's search sits above its pages, as the grid drawer's does.
            View search = LayoutInflater.from(context).inflate(R.layout.view_drawer_search, this, false);
            search.setId(View.generateViewId());
            addView(search);
            AppDrawerPage page = new AppDrawerPage(context, null);
            page.searchField = search.findViewById(R.id.et_search);
            page.clearButton = search.findViewById(R.id.iv_clear_search);
            page.searchField.addTextChangedListener(new SearchTextWatcher(page));
            page.clearButton.setOnClickListener(new ClearSearchClickListener(page));
            LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pageParams.addRule(BELOW, search.getId());
            pageParams.addRule(ABOVE, pageIndicator.getId());
            addView(page, pageParams);
            drawerView = page;
        } else {
            drawerView = new AppDrawerView(context);
            addView(drawerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setBackgroundColor(AppLocator.getSettingsRepository().getDrawerBackgroundColor());
    }

    public View getDrawer() {
        return drawerView;
    }

    /**
     * Sets the animating flag of the controller and of its drawer, whose gestures ignore scrolls
     * while it is set.
     */
    public static void setAnimating(AppDrawerController controller, boolean animating) {
        controller.animating = animating;
        if (controller.drawerView instanceof AppDrawerView) {
            ((AppDrawerView) controller.drawerView).setAnimating(animating);
        } else if (controller.drawerView instanceof AppDrawerPage) {
            ((AppDrawerPage) controller.drawerView).setAnimating(animating);
        }
    }

    /**
     * Offset of the drawer when a drag reaches the closed end; its sign is the drag direction.
     */
    public void setDragStartTranslationY(float translationY) {
        dragStartTranslationY = translationY;
    }

    /**
     * Starts (true) or abandons (false) a drag. The home views come back, transparent, so the
     * drag can fade them in.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (dragging) {
            dragProgress = 1f;
            for (View view : homeViews()) {
                view.setAlpha(0f);
                view.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Progress from 1 (open) to 0 (closed); values outside are clamped. The drawer fades, shrinks
     * and slides towards the drag start offset while the home views fade in.
     */
    public void updateDragProgress(float progress) {
        if (!dragging || drawerView == null) {
            return;
        }
        dragProgress = Math.max(0f, Math.min(1f, progress));
        drawerView.setAlpha(dragProgress);
        drawerView.setTranslationY((1f - dragProgress) * dragStartTranslationY);
        drawerView.setScaleX(0.8f + 0.2f * dragProgress);
        drawerView.setScaleY(0.8f + 0.2f * dragProgress);
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(Math.round(255 * dragProgress));
        }
        for (View view : homeViews()) {
            view.setAlpha(1f - dragProgress);
            if (view != headerView) {
                view.setScaleX(1f - 0.06f * dragProgress);
                view.setScaleY(1f - 0.06f * dragProgress);
            }
        }
    }

    /**
     * Ends a drag: below 0.6 progress the drawer closes, otherwise it springs back open.
     */
    public void finishDrag() {
        dragging = false;
        if (drawerView == null) {
            return;
        }
        if (dragProgress < 0.6f && getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).hideAppDrawer();
            return;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(drawerView, "alpha", 1f));
        animators.add(ObjectAnimator.ofFloat(drawerView, "translationY", 0f));
        animators.add(ObjectAnimator.ofFloat(drawerView, "scaleX", 1f));
        animators.add(ObjectAnimator.ofFloat(drawerView, "scaleY", 1f));
        if (getBackground() != null) {
            animators.add(ObjectAnimator.ofInt(getBackground(), "alpha", 255));
        }
        for (View view : homeViews()) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(200L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAnimating(AppDrawerController.this, false);
                if (opened) {
                    for (View view : homeViews()) {
                        view.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setAnimating(AppDrawerController.this, true);
            }
        });
        set.start();
    }

    private ArrayList<View> homeViews() {
        ArrayList<View> views = new ArrayList<>();
        for (View view : new View[]{contentView, headerView, footerView, indicatorView}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
