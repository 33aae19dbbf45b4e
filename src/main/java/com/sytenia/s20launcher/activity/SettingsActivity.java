/*
 * Hosts the settings screens in a single fragment container, starting from UpdateFragment and
 * swapping in a preference's fragment when the user opens it. The activity is built in the saved
 * language via attachBaseContext and is then themed in onCreate. onCreate may also add a banner
 * ad, whose lifecycle follows the activity's pause, resume and destroy. Backup and restore use
 * request codes 17 and 18: a granted permission result, or a returning activity result with
 * storage permission, shows a confirmation dialog whose callback runs the backup or the restore.
 */
package com.sytenia.s20launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.launcher.galaxys20.ultra.R;

import app.appmanager.CreateBackupCallback;
import app.appmanager.FileUtils;
import app.appmanager.RestoreBackupCallback;

import app.callbacks.SettingsAdListener;
import callbacks.SettingsNavigationListener;

import app.filemanager.UpdateFragment;

import dialogs.ItemDialogs;

import locale.LocaleUtils;

import java.util.Locale;

/**
 * Implementing the preference callback routes clicks on preferences that name a fragment to
 * onPreferenceStartFragment.
 */
public class SettingsActivity extends ColorActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
  public static final int DEFAULT_CODE = 0;
  public Toolbar toolbar;

  // ads attributes
  public SettingsActivity activity;
  /**
   * Stays null unless ads are neither removed nor disabled, which is why each lifecycle method
   * checks it before use.
   */
  public AdView adView;
  public LinearLayout adContainer;
  public AdSize adSize;

  @Override
  public void attachBaseContext(Context context) {
    // read the language preference before the base context is attached
    SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);

    String localeString = prefs.getString(context.getString(R.string.pref_key__language), "");
    Locale locale = LocaleUtils.fromTag(localeString);

    // An empty stored value keeps the system language, and a null result from LocaleUtils is
    // skipped the same way; otherwise the default locale is replaced process-wide and a copied
    // configuration carries the chosen locale.
    if (locale != null && !localeString.isEmpty()) {
      Locale.setDefault(locale);
      Configuration config = new Configuration(context.getResources().getConfiguration());
      config.setLocale(locale);
      // The new context resolves resources in the chosen language and is what super receives, so
      // the strings this activity loads follow it.
      context = context.createConfigurationContext(config);
    }

    super.attachBaseContext(context);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(R.layout.activity_settings);

    // initialize toolbar properties
    this.activity = this;
    Window window = this.getWindow();
    this.toolbar = findViewById(R.id.toolbar);
    this.toolbar.setTitle(R.string.pref_title__settings);
    setSupportActionBar(this.toolbar);
    this.toolbar.setNavigationOnClickListener(new SettingsNavigationListener(this));

    final TextView reservedSpace = findViewById(R.id.tv_reserved_space);
    // Theme "0" is light, "1" uses the dark background colour and any other value is black; the
    // reserved-space text also gets a border drawable chosen per theme.
    if (settings.getTheme().equals("0")) {
      this.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black, null));
      this.toolbar.setBackgroundColor(Color.WHITE);
      this.toolbar.setTitleTextColor(Color.BLACK);

      reservedSpace.setTextColor(Color.BLACK);
      reservedSpace.setBackgroundResource(R.drawable.rounded_border_rectangle);
      WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
      // A true value gives dark status bar icons over the white toolbar.
      insetsController.setAppearanceLightStatusBars(true);

    } else if (settings.getTheme().equals("1")) {
      this.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
      this.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.Dark_Background));
      this.toolbar.setTitleTextColor(Color.WHITE);

      reservedSpace.setTextColor(Color.WHITE);
      reservedSpace.setBackgroundResource(R.drawable.white_stroke_rectangle);
      WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
      insetsController.setAppearanceLightStatusBars(false);

    } else {
      this.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
      this.toolbar.setBackgroundColor(Color.BLACK);
      this.toolbar.setTitleTextColor(Color.WHITE);

      reservedSpace.setTextColor(Color.WHITE);
      reservedSpace.setBackgroundResource(R.drawable.white_stroke_rectangle);
      WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
      insetsController.setAppearanceLightStatusBars(false);
    }

    // UpdateFragment is added only on a fresh start; after recreation the fragment manager
    // restores whatever screen was showing, and a second replace would overwrite it.
    if (savedInstanceState == null ) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.fragment_holder, new UpdateFragment());
      ft.commit();
    }

    // initialize ads
    this.adContainer = findViewById(R.id.adContainer);
    // When ads are removed or disabled the container is hidden; otherwise its height is set from
    // the computed banner size in pixels before the ad loads.
    if (!HomeActivity.adRemoved) {
      adSize = FileUtils.getAdSize(activity, adContainer);
      adContainer.getLayoutParams().height = FileUtils.dpToPx(adSize.getHeight());
      if (HomeActivity.adsEnabled) {
        this.adView = new AdView(activity);
        adView.setAdUnitId(getString(R.string.banner_settings_unit_id));
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new SettingsAdListener(this));
        adContainer.addView(adView);
        adView.loadAd(adRequest);
      } else {
        adContainer.setVisibility(View.GONE);
      }
    } else {
      adContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The ad is destroyed after super.onDestroy; adView is null when no banner was created.
    if (adView != null) adView.destroy();
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (adView != null) adView.pause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (adView != null) adView.resume();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // An empty result array is ignored, so grantResults[0] is read only when it exists; a denied
    // permission here shows nothing.
    if (grantResults.length <= 0) return;
    switch (requestCode) {
      case 17:
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          ItemDialogs.showConfirmDialog(
              activity,
              activity.getString(R.string.pref_title__backup),
              activity.getString(R.string.pref_dialog__backup),
              new CreateBackupCallback(activity)
          );
        }
        break;
      case 18:
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          ItemDialogs.showConfirmDialog(
              activity,
              activity.getString(R.string.pref_title__restore),
              activity.getString(R.string.pref_dialog__restore),
              new RestoreBackupCallback(activity)
          );
        }
        break;
    }
  }

  @Override
  public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
    // This is the class name of the fragment the preference opens; when it is null nothing is
    // replaced, yet the click is still reported as handled.
    final String fragmentName = pref.getFragment();

    if (fragmentName != null) {
      // Instantiate the preference's fragment
      final Fragment fragment = Fragment.instantiate(this, fragmentName, pref.getExtras());

      // Replace the existing Fragment with the new Fragment
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.fragment_holder, fragment);
      // Adding the change to the back stack lets Back return to the previous settings screen.
      ft.addToBackStack(fragment.getTag());
      // commitAllowingStateLoss lets the swap happen even after the activity's state has been
      // saved, at the cost that it may be lost if the activity is restored.
      ft.commitAllowingStateLoss();
    }

    return true;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 17:
        if (FileUtils.hasStoragePermission(activity, -1)) {
          ItemDialogs.showConfirmDialog(activity, activity.getString(R.string.pref_title__backup), activity.getString(R.string.pref_dialog__backup), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              FileUtils.createBackup(activity);
            }
          });
        } else {
          // Without the permission only a toast is shown and no dialog opens.
          FileUtils.showToast(activity, activity.getString(R.string.requested_permission_denied));
        }
        break;

      case 18:
        if (FileUtils.hasStoragePermission(activity, -1)) {
          ItemDialogs.showConfirmDialog(activity, activity.getString(R.string.pref_title__restore), activity.getString(R.string.pref_dialog__restore), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              FileUtils.restoreBackup(activity);
            }
          });
        } else {
          FileUtils.showToast(activity, activity.getString(R.string.requested_permission_denied));
        }
        break;
    }
  }
}
