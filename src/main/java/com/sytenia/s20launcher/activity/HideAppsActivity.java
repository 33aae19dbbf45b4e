/*
 * Settings screen for hiding apps. It shows a ViewPager with one page holding a HideAppsFragment,
 * under a toolbar whose colors follow the same theme codes as ColorActivity: "0" light, "1" dark,
 * anything else black. The toolbar's up arrow and the home menu item both go through the back
 * dispatcher, and AppManager is told to reload when the screen is destroyed.
 */
package com.sytenia.s20launcher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.appmanager.AppManager;
import app.filemanager.HideAppsFragment;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

public class HideAppsActivity extends ColorActivity {

    public static final int DEFAULT_TAB;

    static {
        DEFAULT_TAB = 0;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_hide_apps);

        ViewPager pager = findViewById(R.id.viewpager);

        // The adapter's two lists are filled before setAdapter, so the pager sees its single page
        // from the start.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        HideAppsFragment hideFragment = new HideAppsFragment();
        // getCount() counts titles while getItem() indexes fragments, so every title needs a
        // fragment at the same index.
        adapter.fragments.add(hideFragment);
        adapter.titles.add("Skip");

        pager.setAdapter(adapter);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pref_title__hide_apps));
        if (settings.getTheme().equals("0")) {
            toolbar.setTitleTextColor(Color.BLACK);

            toolbar.setBackgroundColor(getResources().getColor(R.color.white, null));
        } else if (settings.getTheme().equals("1")) {
            toolbar.setTitleTextColor(Color.WHITE);

            toolbar.setBackgroundColor(getResources().getColor(R.color.Dark_Background, null));

        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.Black_Background, null));
        }
        setSupportActionBar(toolbar);
        // The navigation click and the home item both go through the back dispatcher, so any
        // registered back callbacks handle them the same way as a system back.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The tint must come after setDisplayHomeAsUpEnabled, which supplies the navigation icon.
        // Only the light theme recolors it to black so it shows on the white bar.
        if (settings.getTheme().equals("0")) {
            toolbar.getNavigationIcon().setTint(Color.BLACK);
        }
    }

    @Override
    public final void onDestroy() {
        // AppManager is reloaded each time this screen is destroyed, before the superclass tears
        // it down.
        AppManager.getInstance(this).reload();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home is forwarded to the back dispatcher, but the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            getOnBackPressedDispatcher().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter backed by two parallel lists: position n shows fragments[n] under the title
     * titles[n].
     */
    public static final class FragmentTabsAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public FragmentTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // return number of tabs
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
