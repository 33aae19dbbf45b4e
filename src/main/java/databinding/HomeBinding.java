/*
 * Holds the home screen's views as final fields that the constructor sets once, so callers reach
 * the drawer, the minibar and its frame, and the included desktop layout without looking views up.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytenia.s20launcher.widget.MinibarView;

/**
 * Views of layout activity_home: the side drawer with the minibar, around the included home layout.
 */
public final class HomeBinding {
    public final RelativeLayout root;
    public final DrawerLayout drawerLayout;
    /**
     * Nested binding: views of the included layout are reached through it, not from root.
     */
    public final DesktopLayoutBinding homeIncludeLayout;
    public final MinibarView minibar;
    public final FrameLayout minibarFrame;

    public HomeBinding(RelativeLayout root, DrawerLayout drawerLayout, DesktopLayoutBinding homeIncludeLayout,
                       MinibarView minibar, FrameLayout minibarFrame) {
        this.root = root;
        this.drawerLayout = drawerLayout;
        this.homeIncludeLayout = homeIncludeLayout;
        this.minibar = minibar;
        this.minibarFrame = minibarFrame;
    }
}
