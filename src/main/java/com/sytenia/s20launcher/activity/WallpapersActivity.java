/*
 * Shows the wallpapers in a two-column RecyclerView grid, with the same window styling and back
 * handling as the store screen and an optional banner ad. onCreate styles the window, sets up the
 * ad, and then wires the grid and both back paths. The ad container is sized only when an ad is
 * actually requested; if loading fails, the container is emptied and hidden. adView is assigned
 * only on the ad path, so the pause, resume and destroy hooks skip it while it is null.
 * attachedToWindow follows the window attach and detach callbacks.
 */
package com.sytenia.s20launcher.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import adapter.WallpaperAdapter;

import app.appmanager.FileUtils;

import decoration.GridSpacingItemDecoration;

public class WallpapersActivity extends AppCompatActivity {

    /**
     * Starts as true before any attach callback arrives; onAttachedToWindow sets it to true and
     * onDetachedFromWindow sets it to false.
     */
    public boolean attachedToWindow = true;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(R.layout.wallpapers_activity_layout);

        // ==============
        // APPEARANCE
        // ==============

        Window window = this.getWindow();
        if (window != null) {
            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(window, window.getDecorView());
            windowInsetsController.setAppearanceLightNavigationBars(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }

        FileUtils.applyColor(this.findViewById(android.R.id.content), Color.WHITE, true);

        // ============
        // MODEL
        // ============

        LinearLayout adContainer = this.findViewById(R.id.adContainer);

        // The container is hidden both when ads are removed and when they are disabled, and in
        // those cases adView stays null.
        if (!HomeActivity.adRemoved) {
            if (HomeActivity.adsEnabled) {
                com.google.android.gms.ads.AdSize adSize = FileUtils.getAdSize(this, adContainer);
                int adHeight = FileUtils.dpToPx(adSize.getHeight());
                // AdSize heights are in dp, so the height is turned into pixels before it is set
                // as the container's layout height.
                adContainer.getLayoutParams().height = adHeight;

                adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdUnitId(this.getString(R.string.banner_wallpaper_unit_id));
                adView.setAdSize(adSize);

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() { }

                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                });
                adContainer.addView(adView);
                // The AdView is added to the container before the request starts, so a loaded ad
                // has a place to draw.
                adView.loadAd(adRequest);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // ==============
        // CONTROLLER
        // ==============

        RecyclerView rv = this.findViewById(R.id.recycler);
        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new GridSpacingItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerView.Adapter wallpaperAdapter = new WallpaperAdapter(this);
        // With no item animator, item updates redraw at once instead of with change animations.
        rv.setItemAnimator(null);
        rv.setAdapter(wallpaperAdapter);

        // iv_back must exist in the layout; otherwise this call throws NullPointerException.
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // overridePendingTransition must follow finish for the back animations to be used
                // on this exit.
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        // Enabled from the start, so the system back gesture finishes the screen with the same
        // animations as the back button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        };

        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    // AD
    public com.google.android.gms.ads.AdView adView;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView is null unless the ad path ran, so destroy is skipped otherwise.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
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
        // Resumes the banner when the screen returns to the foreground; it is skipped when no
        // AdView was made.
        if (adView != null) {
            adView.resume();
        }
    }
}
