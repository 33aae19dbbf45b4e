/*
 * Runs the store screen: a three-page ViewPager2 whose current page is kept in step with a bottom
 * navigation bar, an optional banner ad, and a receiver for package add and remove broadcasts.
 * onCreate checks the required views, builds layoutBinding, styles the window, sets up the ad, and
 * then wires the pager, the navigation bar and both back paths. The receiver listens only between
 * onStart and onStop, with receiverRegistered keeping register and unregister paired. adView is
 * created only when ads are shown, so the pause, resume and destroy hooks skip it while it is
 * null. onActivityResult tells open WallpaperFragment lists to redraw.
 */
package com.sytenia.s20launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.launcher.galaxys20.ultra.R;

import java.util.List;

import app.callbacks.MultiActionTask;
import app.callbacks.StoreAdListener;
import app.callbacks.StoreNavItemListener;

import app.filemanager.WallpaperFragment;

import app.appmanager.FileUtils;

import binding.StoreLayoutBinding;

import pager.StorePagerAdapter;

public class StoreActivity extends AppCompatActivity {

    public static final int DEFAULT_TAB_INDEX = 0;
    public StoreLayoutBinding layoutBinding;
    /**
     * Set in onStart and cleared in onStop so the receiver is never registered twice or
     * unregistered when not registered; unregisterReceiver throws IllegalArgumentException in the
     * second case.
     */
    public boolean receiverRegistered = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 19 matter here; the adapter of each attached
        // WallpaperFragment is told its whole data set changed, and fragments whose adapter is
        // null are skipped.
        if (requestCode == 19) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();

            for (Fragment fragment : fragments) {
                if (fragment instanceof WallpaperFragment) {
                    RecyclerView.Adapter adapter = ((WallpaperFragment) fragment).adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        // With a null parent, the root view gets no layout params from a container; it must be a
        // LinearLayout, or the cast further down throws ClassCastException.
        View view = getLayoutInflater().inflate(R.layout.store_activity, null, false);
        // checkedId always holds the ID being checked at that moment, so the exception at the end names
        // the first required view that was not found.
        int checkedId = R.id.adContainer;
        LinearLayout adContainerView = view.findViewById(R.id.adContainer);
        if (adContainerView != null) {
            checkedId = R.id.iv_back;
            ImageView backButton = view.findViewById(R.id.iv_back);
            if (backButton != null) {
                checkedId = R.id.navigation;
                BottomNavigationView nav = view.findViewById(R.id.navigation);
                if (nav != null) {
                    checkedId = R.id.tv_reserved_space;
                    TextView reserved = view.findViewById(R.id.tv_reserved_space);
                    if (reserved != null) {
                        checkedId = R.id.viewPager;
                        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
                        if (viewPager != null) {
                            LinearLayout root = (LinearLayout) view;
                            // tv_reserved_space must exist for the screen to open, but only the
                            // root, back button, navigation bar and pager are kept in the binding.
                            layoutBinding = new StoreLayoutBinding(root, backButton, nav, viewPager);

                            setContentView(root);

                            // ==============
                            // APPEARANCE
                            // ==============

                            Window window = this.getWindow();
                            if (window != null) {
                                WindowInsetsControllerCompat windowInsetsController =
                                        WindowCompat.getInsetsController(window, window.getDecorView());
                                // Light navigation bar appearance gives dark bar icons, which stay
                                // visible over the white content set below.
                                windowInsetsController.setAppearanceLightNavigationBars(true);

                                // Below API 30, FLAG_LAYOUT_NO_LIMITS lets the window draw under
                                // the system bars.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // From API 29, this stops the system adding a contrast scrim
                                    // behind a transparent navigation bar.
                                    window.setNavigationBarContrastEnforced(false);
                                }
                            }

                            FileUtils.applyColor(this.findViewById(android.R.id.content), Color.WHITE, true);

                            // ============
                            // MODEL
                            // ============

                            adContainer = this.findViewById(R.id.adContainer);

                            // When ads are removed, the container is hidden and no AdView is made;
                            // adView stays null.
                            if (!HomeActivity.adRemoved) {

                                // The container height is set even when ads are disabled, but the
                                // container is then hidden. AdSize heights are in dp, so the value
                                // is turned into pixels for the layout param.
                                adSize = FileUtils.getAdSize(this, adContainer);
                                int adHeight = FileUtils.dpToPx(adSize.getHeight());
                                adContainer.getLayoutParams().height = adHeight;

                                if (!HomeActivity.adsEnabled) {
                                    adContainer.setVisibility(View.GONE);
                                } else {
                                    // This is the only place adView is assigned, so the lifecycle
                                    // hooks act on it only on this path.
                                    adView = new com.google.android.gms.ads.AdView(this);
                                    adView.setAdUnitId(this.getString(R.string.banner_store_unit_id));
                                    adView.setAdSize(adSize);

                                    AdRequest adRequest = new AdRequest.Builder().build();

                                    adView.setAdListener(new StoreAdListener(this));
                                    adContainer.addView(adView);
                                    // The AdView is added to the container before the request
                                    // starts, so a loaded ad has a place to draw.
                                    adView.loadAd(adRequest);
                                }

                            } else {
                                adContainer.setVisibility(View.GONE);
                            }

                            // ==============
                            // CONTROLLER
                            // ==============

                            StorePagerAdapter pagerAdapter = new StorePagerAdapter(this);

                            layoutBinding.viewPager.setAdapter(pagerAdapter);

                            layoutBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                                @Override
                                public void onPageSelected(int position) {
                                    // Page 0 maps to theme_menu, page 1 to wallpaper_menu, and any
                                    // other position to tools_menu; for example, position 2
                                    // selects tools_menu.
                                    int navMenuItemId = position == 0
                                            ? R.id.theme_menu
                                            : position == 1
                                            ? R.id.wallpaper_menu
                                            : R.id.tools_menu;

                                    // Selecting the item keeps the bar in step when the user
                                    // swipes; BottomNavigationView also passes this selection to
                                    // its item-selected listener once one is set.
                                    layoutBinding.navigation.setSelectedItemId(navMenuItemId);

                                    // update icons

                                    Menu menu = layoutBinding.navigation.getMenu();
                                    // Each of the three items gets its selected drawable only when
                                    // it matches navMenuItemId; with tools_menu, theme and
                                    // wallpapers show their plain icons and tools its selected
                                    // one.
                                    MenuItem themeItem = menu.findItem(R.id.theme_menu);
                                    themeItem.setIcon(navMenuItemId == R.id.theme_menu
                                            ? R.drawable.ic_theme_selected
                                            : R.drawable.ic_theme);
                                    MenuItem wallpaperItem = menu.findItem(R.id.wallpaper_menu);
                                    wallpaperItem.setIcon(navMenuItemId == R.id.wallpaper_menu
                                            ? R.drawable.ic_wallpapers_selected
                                            : R.drawable.ic_wallpapers);
                                    MenuItem toolsItem = menu.findItem(R.id.tools_menu);
                                    toolsItem.setIcon(navMenuItemId == R.id.tools_menu
                                            ? R.drawable.ic_tools_selected
                                            : R.drawable.ic_tools);
                                }
                            });

                            layoutBinding.backButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // overridePendingTransition must follow finish for the back
                                    // animations to be used on this exit.
                                    finish();
                                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                                }
                            });

                            // A null tint list lets the menu icons show their own colors, so the
                            // selected and plain drawables swapped above look different.
                            layoutBinding.navigation.setItemIconTintList(null);

                            layoutBinding.navigation.setOnItemSelectedListener(new StoreNavItemListener(this));

                            // Enabled from the start, so the system back gesture finishes the
                            // screen with the same animations as the back button.
                            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                                @Override
                                public void handleOnBackPressed() {
                                    finish();
                                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                                }
                            };

                            // Tied to this activity's lifecycle, so the dispatcher drops the
                            // callback when the activity is destroyed.
                            this.getOnBackPressedDispatcher().addCallback(this, callback);
                            // Skips the exception below, which runs only when a required view
                            // check fails.
                            return;
                        }
                    }
                }
            }
        }
        // Only reached when a required view is missing. The message gives the resource name of ID
        // checkedId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(checkedId)));
    }

    /**
     * One receiver per activity instance, holding this activity so the task it builds can reach
     * the store.
     */
    public final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    /**
     * Refreshes the store row of a package that was added or removed. MultiActionTask reaches the
     * store through storeActivity.
     */
    public static final class PackageChangeReceiver extends BroadcastReceiver {
        public final StoreActivity storeActivity;

        public PackageChangeReceiver(StoreActivity storeActivity) {
            this.storeActivity = storeActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a "package:" data URI; without it there is no package name
            // to act on.
            if (intent == null || intent.getData() == null) {
                return;
            }

            // For a URI such as "package:com.example.app", the scheme-specific part is
            // "com.example.app".
            String packageName = intent.getData().getSchemeSpecificPart();

            MultiActionTask task = new MultiActionTask(0, this, packageName);

            // A receiver registered without a Handler gets onReceive on the main thread, so
            // runOnUiThread runs the task at once instead of posting it.
            storeActivity.runOnUiThread(task);
        }
    }

    // AD
    public com.google.android.gms.ads.AdSize adSize;
    public LinearLayout adContainer;
    public com.google.android.gms.ads.AdView adView;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The flag guards against a second registration if onStart runs again without a matching
        // onStop.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package data URI, so the filter needs this scheme or they
            // would not match.
            filter.addDataScheme("package");

            // From API 33, registerReceiver accepts an export flag; older levels only have the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED); else registerReceiver(packageReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Unregistering in onStop pairs with onStart, so package changes are received only while
        // the screen is visible.
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }
}
