package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.filemanager.WallpaperFragment;

/**
 * The store's three pages: 0 themes, 1 wallpapers, any other position tools. Each page is a
 * WallpaperFragment listing the rows of its category.
 */
public class StorePagerAdapter extends FragmentStateAdapter {

    public StorePagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return WallpaperFragment.newInstance(position == 0 ? WallpaperFragment.THEMES
                : position == 1 ? WallpaperFragment.WALLPAPERS : WallpaperFragment.TOOLS);
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
