/*
 * Maps the store's bottom navigation items to pages of the store's view pager, with a smooth
 * scroll: theme goes to page 0, wallpaper to page 1 and tools to page 2.
 */
package app.callbacks;

import android.view.MenuItem;

import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.material.navigation.NavigationBarView;
import com.launcher.galaxys20.ultra.R;

/**
 * Listener for store bottom navigation menu item selections.
 */
public final class StoreNavItemListener implements NavigationBarView.OnItemSelectedListener {
    public final StoreActivity storeActivity;

    public StoreNavItemListener(StoreActivity storeActivity) {
        this.storeActivity = storeActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Check which menu item was selected and navigate to corresponding tab
        if (menuItem.getItemId() == R.id.theme_menu) {
            storeActivity.layoutBinding.viewPager.setCurrentItem(0, true);
        } else if (menuItem.getItemId() == R.id.wallpaper_menu) {
            storeActivity.layoutBinding.viewPager.setCurrentItem(1, true);
        } else if (menuItem.getItemId() == R.id.tools_menu) {
            storeActivity.layoutBinding.viewPager.setCurrentItem(2, true);
        }
        
        // Returning true shows every item as selected, including an item with none of the three
        // IDs, which leaves the pager on its current page.
        return true;
    }
}
