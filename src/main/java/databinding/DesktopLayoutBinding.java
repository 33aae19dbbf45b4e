/*
 * Holds the views of the home-screen layout as final fields, so callers reach them without
 * lookups. The constructor takes every view in one call and only assigns them, with no inflation,
 * lookups or null checks.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.GroupPopupView;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.NavigationView;
import com.sytenia.s20launcher.widget.PagerIndicator;
import com.sytenia.s20launcher.widget.SearchBar;
import com.sytenia.s20launcher.widget.StatusView;

/**
 * Views of layout desktop_layout, the home screen included in activity_home: desktop, dock, drawer,
 * overlays, the file-manager panel and the splash.
 */
public final class DesktopLayoutBinding {
    public final AppDrawerController appDrawerController;
    public final FrameLayout backgroundFrame;
    public final Desktop desktop;
    /**
     * This is the dot row that follows a pager once setViewPager is called; this binding does not
     * connect it to desktop.
     */
    public final PagerIndicator desktopIndicator;
    public final DesktopOptionView desktopOption;
    public final Dock dock;
    public final LinearLayout fragmentLayout;
    public final GroupPopupView groupPopup;
    public final ItemOptionView itemOption;
    public final View leftDragHandle;
    public final LottieAnimationView lottieAnimation;
    /**
     * managerNavigationFrame and managerStatusFrame are a second pair of inset-height spacers
     * beside navigationFrame and statusFrame; each measures its height from the current bar inset.
     */
    public final NavigationView managerNavigationFrame;
    public final StatusView managerStatusFrame;
    /**
     * A NavigationView is a StatusView that reads the bottom navigation-bar inset instead of the
     * top status-bar inset, which is why this field and statusFrame differ only in type.
     */
    public final NavigationView navigationFrame;
    public final View rightDragHandle;
    public final RelativeLayout rlFragmentMain;
    public final RelativeLayout rlSplash;
    public final SearchBar searchBar;
    public final StatusView statusFrame;

    /**
     * Parameters come in alphabetical order of field name, the same order as the fields. Two
     * NavigationView and two StatusView arguments share types, so swapping a pair still compiles.
     */
    public DesktopLayoutBinding(AppDrawerController appDrawerController, FrameLayout backgroundFrame, Desktop desktop,
                                PagerIndicator desktopIndicator, DesktopOptionView desktopOption, Dock dock,
                                LinearLayout fragmentLayout, GroupPopupView groupPopup, ItemOptionView itemOption,
                                View leftDragHandle, LottieAnimationView lottieAnimation,
                                NavigationView managerNavigationFrame, StatusView managerStatusFrame,
                                NavigationView navigationFrame, View rightDragHandle, RelativeLayout rlFragmentMain,
                                RelativeLayout rlSplash, SearchBar searchBar, StatusView statusFrame) {
        // Plain assignment: each field holds exactly the object passed, and a null argument stays
        // null.
        this.appDrawerController = appDrawerController;
        this.backgroundFrame = backgroundFrame;
        this.desktop = desktop;
        this.desktopIndicator = desktopIndicator;
        this.desktopOption = desktopOption;
        this.dock = dock;
        this.fragmentLayout = fragmentLayout;
        this.groupPopup = groupPopup;
        this.itemOption = itemOption;
        this.leftDragHandle = leftDragHandle;
        this.lottieAnimation = lottieAnimation;
        this.managerNavigationFrame = managerNavigationFrame;
        this.managerStatusFrame = managerStatusFrame;
        this.navigationFrame = navigationFrame;
        this.rightDragHandle = rightDragHandle;
        this.rlFragmentMain = rlFragmentMain;
        this.rlSplash = rlSplash;
        this.searchBar = searchBar;
        this.statusFrame = statusFrame;
    }
}
