/*
 * Shows one drawable resource full screen and offers a floating menu with five actions: save, set
 * as wallpaper, and three share variants. onCreate inflates and checks the layout, wires every
 * button and label to onClick, and loads the image with Glide into the bitmap field. A tap sets
 * the action field and calls runAction, which may show an ad and then hands the work to a
 * background task. Saving below API 29 first goes through an EasyPermissions request that returns
 * to onPermissionsGranted. The AppObject state flag openedForResult changes ad display, the back
 * result and how the stored launch count is updated.
 */
package com.sytenia.s20launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;

import model.AppState;

import fabbinding.FabLayoutBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenia.s20launcher.AppObject;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.launcher.galaxys20.ultra.R;

import databinding.FullScreenBinding;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.appmanager.FileUtils;
import app.appmanager.LaunchPrefs;
import app.callbacks.GallerySaveTask;
import app.callbacks.WallpaperExportTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Decoded image; it stays null until Glide delivers it in onCreate.
     */
    public Bitmap bitmap = null;
    public FullScreenBinding binding;
    public Uri imageUri;
    public FloatingActionButton fabShare, fabSetWallpaper, fabSave, fabWhatsappShare, fabInstagramShare;
    public TextView labelShare, labelSetWallpaper, labelSave, labelWhatsappShare, labelInstagramShare;
    public ImageView mainFabIcon;
    public FloatingActionButton fabMain;
    /**
     * Name of the pending action; onClick or onPermissionsGranted sets it, and runAction switches
     * on it.
     */
    public String action;
    /**
     * Reference to this activity, set in onCreate and used for the permission request, the
     * launch-count calls and the Glide context lookup.
     */
    public FullScreenImageActivity activity;
    public String imageName;

    /**
     * Only requested below API 29; from Q onward the save button skips the permission check
     * entirely.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * A single worker thread, so set-wallpaper and share tasks run one at a time in the order they
     * were queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null when the application object is not an AppObject; every use checks for that first.
     */
    public AppObject app;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
// here, requestCode will represent that which action is done and resultCode represents the result

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 is handled. If this screen was not opened for a result and the
        // stored launch count is nonzero, the count is set to 5; a count of 0 is left unchanged.
        if (requestCode == 12) {
            if (app != null && !app.state.openedForResult && LaunchPrefs.getLaunchCount(activity) != 0) {

                LaunchPrefs.setLaunchCount(activity, 5);
            }
            // compare the resultCode and RESULT_OK to ensure that the result was successful
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Wallpaper applied successfully", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Shows an ad when allowed, then runs the selected action; the IO work itself is done
     * on a background thread.
     **/

    public final void runAction() {
        // An ad is shown only if app exists, ads are not removed, the network is up, the state
        // neither skips ads nor was opened for a result, and the action is one of the three
        // shares. Save and set never show one. Failing any check only skips the ad; the action
        // still runs below.
        if (app != null) {
            if (!HomeActivity.adRemoved && FileUtils.isNetworkAvailable(this)) {
                AppState state = app.state;
                if (!state.skipAds && !state.openedForResult) {

                    if (!action.equals("save_wallpaper") && !action.equals("set_wallpaper")) {

                        app.showAd(this);
                    }
                }
            }
        }
        // action must be non-null here, and every caller assigns it first. Save runs on its own
        // new thread outside the executor, while set and the shares are queued on the single
        // worker. Set passes true and the shares pass false to WallpaperExportTask. An unknown
        // action matches no case and does nothing.
        switch (action) {
            case "save_wallpaper" -> new Thread(new GallerySaveTask(this)).start();
            case "set_wallpaper" -> executor.execute(new WallpaperExportTask(this, true));
            case "share_wallpaper", "share_whatsapp", "share_instagram" ->
                    executor.execute(new WallpaperExportTask(this, false));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Forward results to EasyPermissions helper class
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // This block of code runs after successfully get the permission

        if (requestCode == 10) {
            if (EasyPermissions.hasPermissions(this, STORAGE_PERMISSIONS)) {
                action = "save_wallpaper";
                runAction();
            }
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // This block of code runs after denied the permission
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping any action while the menu is open also closes it. The main button is excluded
        // here because its own branch below toggles the menu.
        if (fabMenuOpen && v.getId() != R.id.fab_main) {
            collapseFabMenu();
        }
        int id = v.getId();
        if (id == R.id.fab_main) {
            if (fabMenuOpen) {
                collapseFabMenu();
            } else {
                // Set before the animations start, so a second tap collapses the menu instead of
                // reopening it. The icon rotates to 225 degrees, and the pairs slide in with
                // delays of index times 40 ms: 40, 80, 120, 160 and 200 ms.
                fabMenuOpen = true;
                mainFabIcon.animate()
                        .rotation(225f)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(300)
                        .start();

                showFabPair(fabSave, labelSave, 1);
                showFabPair(fabSetWallpaper, labelSetWallpaper, 2);
                showFabPair(fabShare, labelShare, 3);
                showFabPair(fabWhatsappShare, labelWhatsappShare, 4);
                showFabPair(fabInstagramShare, labelInstagramShare, 5);
            }
        } else if (id == R.id.fab_save || id == R.id.label_save) {
            // Permission is requested only when storage permission is missing and the device is
            // below API 29. The answer comes back through onPermissionsGranted or
            // onPermissionsDenied with code 10.
            if (!EasyPermissions.hasPermissions(this, STORAGE_PERMISSIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                EasyPermissions.requestPermissions(activity, getString(R.string.rationale_storage), 10, STORAGE_PERMISSIONS);
            } else {
                action = "save_wallpaper";
                runAction();
            }
        } else if (id == R.id.fab_set_wallpaper || id == R.id.label_set_wallpaper) {
            action = "set_wallpaper";
            runAction();
        } else if (id == R.id.fab_share || id == R.id.label_share) {
            action = "share_wallpaper";
            runAction();
        } else if (id == R.id.fab_whatsapp_share || id == R.id.label_whatsapp_share) {
            action = "share_whatsapp";
            runAction();
        } else if (id == R.id.fab_instagram_share || id == R.id.label_instagram_share) {
            action = "share_instagram";
            runAction();
        }
    }

    /**
     * Shared menu state that onClick reads and collapseFabMenu clears. It flips at once, while the
     * views keep animating afterward.
     */
    public boolean fabMenuOpen = false;

    public final void collapseFabMenu() {
        fabMenuOpen = false;
        mainFabIcon.animate()
                .rotation(0f)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(300)
                .start();
        hideFabPair(fabSave, labelSave);
        hideFabPair(fabSetWallpaper, labelSetWallpaper);
        hideFabPair(fabShare, labelShare);
        hideFabPair(fabWhatsappShare, labelWhatsappShare);
        hideFabPair(fabInstagramShare, labelInstagramShare);
    }

    /**
     * Visibility is set before alpha drops to 0, so the view is in the layout and can animate in.
     * Alpha and offset are reset on every show, so a pair hidden partway through its animation
     * still starts from the same place.
     */
    public static void showFabPair(View fab, View label, int index) {
        fab.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);

        // Start off invisible, shifted downward for a "slide up" appearance
        fab.setAlpha(0f);
        label.setAlpha(0f);
        fab.setTranslationY(50f);
        label.setTranslationY(50f);

        fab.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setStartDelay(index * 40L) // stagger
                .setInterpolator(new OvershootInterpolator())
                .start();

        label.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setStartDelay(index * 40L) // same stagger
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Each view fades out and drops by 50 px, and becomes GONE only in the end action, so the fade
     * is seen before the view leaves the layout.
     */
    public static void hideFabPair(View fab, View label) {
        fab.animate()
                .alpha(0f)
                .translationY(50f)
                .setDuration(300)
                .withEndAction(() -> fab.setVisibility(View.GONE))
                .start();
        label.animate()
                .alpha(0f)
                .translationY(50f)
                .setDuration(300)
                .withEndAction(() -> label.setVisibility(View.GONE))
                .start();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The layout is inflated by hand, and each required view is looked up before any cast or
        // binding is built. A missing view throws NullPointerException carrying that view's
        // resource name.
        View root = getLayoutInflater().inflate(R.layout.activity_full_screen_view, null, false);
        // check that the included FAB layout and all of its views are present
        View fabLayoutRoot = root.findViewById(R.id.fab_layout);
        if (fabLayoutRoot == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.fab_layout)));
        }
        ConstraintLayout fabLayoutView = (ConstraintLayout) fabLayoutRoot;
        int[] requiredIds = {
                R.id.fab_instagram_share, R.id.fab_main, R.id.fab_main_container, R.id.fab_main_icon,
                R.id.fab_save, R.id.fab_set_wallpaper, R.id.fab_share, R.id.fab_whatsapp_share,
                R.id.label_instagram_share, R.id.label_save, R.id.label_set_wallpaper, R.id.label_share,
                R.id.label_whatsapp_share
        };
        for (int requiredId : requiredIds) {
            if (fabLayoutRoot.findViewById(requiredId) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(fabLayoutRoot.getResources().getResourceName(requiredId)));
            }
        }
        FabLayoutBinding fabLayoutBinding = new FabLayoutBinding(fabLayoutView);
        ImageView imageView = root.findViewById(R.id.iv_fullSize);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.iv_fullSize)));
        }
        // These casts assume the FAB layout root is a ConstraintLayout and the inflated root is a
        // RelativeLayout; any other type throws ClassCastException.
        RelativeLayout rootLayout = (RelativeLayout) root;
        // Initialize the Binding view of this class
        binding = new FullScreenBinding(rootLayout, fabLayoutBinding, imageView);
        // Setting the View
        setContentView(rootLayout);
        activity = this;

        if (getApplication() instanceof AppObject) {
            app = (AppObject) getApplication();
        }

        // let the content draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // A missing "resource_id" extra gives -1, which is still handed to Glide below; image_name
        // may be null.
        int resId = getIntent().getIntExtra("resource_id", -1);
        imageName = getIntent().getStringExtra("image_name");


        //applying onClickListener to all FABs
        ConstraintLayout fabLayout = binding.fabLayout.root; // Access included layout
        fabMain = fabLayout.findViewById(R.id.fab_main);
        mainFabIcon = fabLayout.findViewById(R.id.fab_main_icon);
        fabSave = fabLayout.findViewById(R.id.fab_save);
        fabSetWallpaper = fabLayout.findViewById(R.id.fab_set_wallpaper);
        fabShare = fabLayout.findViewById(R.id.fab_share);
        fabWhatsappShare = fabLayout.findViewById(R.id.fab_whatsapp_share);
        fabInstagramShare = fabLayout.findViewById(R.id.fab_instagram_share);

        labelSave = fabLayout.findViewById(R.id.label_save);
        labelSetWallpaper = fabLayout.findViewById(R.id.label_set_wallpaper);
        labelShare = fabLayout.findViewById(R.id.label_share);
        labelWhatsappShare = fabLayout.findViewById(R.id.label_whatsapp_share);
        labelInstagramShare = fabLayout.findViewById(R.id.label_instagram_share);

        // Each FAB and its label share one handler, and onClick treats them as the same action.
        fabMain.setOnClickListener(this);
        fabSave.setOnClickListener(this);
        labelSave.setOnClickListener(this);
        fabSetWallpaper.setOnClickListener(this);
        labelSetWallpaper.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        labelShare.setOnClickListener(this);
        fabWhatsappShare.setOnClickListener(this);
        labelWhatsappShare.setOnClickListener(this);
        fabInstagramShare.setOnClickListener(this);
        labelInstagramShare.setOnClickListener(this);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // When this screen was opened for a result, back reports RESULT_OK, resets the
                // launch count to 0 and clears the flag before finishing, so a later visit is not
                // treated as one for a result.
                if (app != null && app.state.openedForResult) {
                    setResult(Activity.RESULT_OK);
                    LaunchPrefs.setLaunchCount(activity, 0);
                    app.state.openedForResult = false;
                }
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        // post defers the load until the view is attached. Glide is given the application context,
        // so the request is not tied to this activity's lifecycle.
        binding.imageView.post(new Runnable() {
            @Override
            public void run() {
                // load the drawable resource as a bitmap into the image view
                Glide.with(activity.getApplicationContext())
                        .asBitmap()
                        .load(resId)
                        .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        //Once loaded we are setting the bitmap to ImageView
                        FullScreenImageActivity.this.bitmap = bitmap;
                        // The bitmap is also stored in the field above; until this callback runs,
                        // that field is null.
                        binding.imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        // The worker thread ends once a queued set or share has finished.
        executor.shutdown();
        // shutdown accepts no new tasks and returns without waiting for the running one.
        super.onDestroy();
    }
}
