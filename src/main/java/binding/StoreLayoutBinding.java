/*
 * Holds the four views in final fields set once by the constructor, so a different set of views
 * needs a new binding.
 */
package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of the store_activity layout that StoreActivity works with.
 */
public final class StoreLayoutBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final BottomNavigationView navigation;
    public final ViewPager2 viewPager;

    /**
     * Stores each argument as given, with no null checks, so a null view stays null in its field.
     */
    public StoreLayoutBinding(LinearLayout root, ImageView backButton, BottomNavigationView navigation, ViewPager2 viewPager) {
        this.root = root;
        this.backButton = backButton;
        this.navigation = navigation;
        this.viewPager = viewPager;
    }
}
