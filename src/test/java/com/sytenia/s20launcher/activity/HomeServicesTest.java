package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.appmanager.ShortcutLauncher;
import app.callbacks.InterstitialLoadCallback;
import app.filemanager.UpdateFragment;

/**
 * Outside services as the home screen reaches them with no store, no ads and no consent service:
 * the remove-ads purchase, the banner screens, the consent step, the interstitial and the settings update check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {
    private HomeActivity home;
    private final boolean savedAdsEnabled = HomeActivity.adsEnabled;

    @Before
    public void setUp() {
        HomeActivity.adRemoved = false;
        HomeActivity.adRequestScheduled = false;
        HomeActivity.purchaseInProgress = false;
        HomeActivity.adsEnabled = true;
        Host.installApps();
        home = Host.startHome().get();
    }

    @After
    public void tearDown() {
        HomeActivity.adsEnabled = savedAdsEnabled;
        HomeActivity.adRemoved = false;
    }

    /** Opens the side drawer, taps a minibar shortcut and returns the intent of the screen it started. */
    private Intent tapMinibar(ShortcutLauncher.Action action) {
        home.layoutBinding.drawerLayout.openDrawer(GravityCompat.START, false);
        for (int i = 0; i < home.layoutBinding.minibar.getCount(); i++) {
            if (((ShortcutLauncher.ShortcutInfo) home.layoutBinding.minibar.getItemAtPosition(i)).action == action) {
                home.layoutBinding.minibar.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hidden and emptied by the listener, with the height the load path reserved for the ad. */
    private static void assertBannerGone(View container) {
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, ((ViewGroup) container).getChildCount());
        assertTrue(container.getLayoutParams().height > 0);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove ads in the first settings screen closes settings and starts the purchase on home. With no
     * store the billing client never gets ready: the check-internet dialog, and nothing is stored. A saved
     * flag, read when the billing start-up fails, counts as bought.
     */
    @Test
    public void removeAdsWithoutStoreEndsInErrorDialogAndStoresNothing() {
        SettingsActivity settings = open(SettingsActivity.class, tapMinibar(ShortcutLauncher.Action.SETTINGS));
        UpdateFragment first = (UpdateFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        first.findPreference(settings.getString(R.string.pref_key__remove_ads)).performClick();
        Host.idle(100);
        assertTrue(settings.isFinishing());
        assertEquals("Error: " + home.getString(R.string.please_check_internet), dialogMessage());
        Host.idle(4000);
        assertFalse(home.billingClient.isReady());
        home.purchaseAdRemoval();
        assertEquals("Error: " + home.getString(R.string.please_check_internet), dialogMessage());
        assertFalse(HomeActivity.adRemoved);
        assertFalse(home.getPreferences(0).getBoolean("isAdRemoved", false));

        home.getPreferences(0).edit().putBoolean("isAdRemoved", true).commit();
        home.requestConsentInfo();
        home.purchaseAdRemoval();
        assertEquals("Error: " + home.getString(R.string.ads_already_removed), dialogMessage());
    }

    @Test
    public void bannerScreensOpenWithAdContainerHiddenAfterFailedLoad() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("volume");
        Path sdcard = Paths.get("/sdcard");
        Files.deleteIfExists(sdcard);
        Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
        Host.idle(10_000);
        assertFalse(HomeActivity.adRemoved);
        assertBannerGone(open(SettingsActivity.class, tapMinibar(ShortcutLauncher.Action.SETTINGS)).adContainer);
        assertBannerGone(open(StoreActivity.class, tapMinibar(ShortcutLauncher.Action.STORE)).adContainer);
        assertBannerGone(open(WallpapersActivity.class, tapMinibar(ShortcutLauncher.Action.WALLPAPERS)).findViewById(R.id.adContainer));
        tapMinibar(ShortcutLauncher.Action.FILE_MANAGER);
        assertBannerGone(home.managerFragment.getView().findViewById(R.id.adContainer));
    }

    /**
     * Billing set-up fails with no store, so consent is asked (not required here) and the interstitial is
     * requested 5 s later, once; its load fails and the failure path drops the held ad and the request flag.
     */
    @Test
    public void consentThenOneInterstitialRequestThatFails() {
        Host.idle(4000);
        assertNotNull(home.consentInformation);
        assertTrue(HomeActivity.adRequestScheduled);
        home.interstitialAd = heldAd(new boolean[1]);
        Host.idle(6000);
        assertNull(home.interstitialAd);
        assertFalse(home.adRequested);
        assertFalse(HomeActivity.adRemoved);
    }

    /** A loaded interstitial is shown at the fifth menu action; the action runs once the ad is closed. */
    @Test
    public void loadedInterstitialShowsBeforeTheFifthActionRuns() {
        home.preferencesEditor.putBoolean("isRated", true).commit();
        home.launchCount = 4;
        boolean[] shown = new boolean[1];
        new InterstitialLoadCallback(home).onAdLoaded(heldAd(shown));
        assertNull(tapMinibar(ShortcutLauncher.Action.SETTINGS));
        assertTrue(shown[0]);
        assertNull(home.interstitialAd);
        content.onAdDismissedFullScreenContent();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, home.launchCount);
    }

    private FullScreenContentCallback content;

    /** An ad as the SDK hands it over: showing it reports it shown. */
    private InterstitialAd heldAd(boolean[] shown) {
        return new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                content = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0] = true;
                content.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * The real manager fails its check here (Play Store not found); the library's fake answers
     * with an update downloading (in progress: resumed) and then downloaded (restart offered).
     */
    @Test
    public void settingsUpdateCheckReachesInProgressAndDownloadedBranches() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                tapMinibar(ShortcutLauncher.Action.SETTINGS)).setup();
        SettingsActivity settings = controller.get();
        UpdateFragment fragment = (UpdateFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        int[] resumed = {0};
        FakeAppUpdateManager fake = new FakeAppUpdateManager(settings) {
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int code) {
                resumed[0] = code;
                return super.startUpdateFlowForResult(info, type, activity, code);
            }
        };
        fake.setUpdateAvailable(2);
        fake.startUpdateFlowForResult(fake.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, settings, 1);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fragment.appUpdateManager = fake;
        controller.pause().resume();
        Host.idle(500);
        String downloaded = settings.getString(R.string.update_downloaded);
        assertEquals(UpdateFragment.UPDATE_REQUEST_CODE, resumed[0]);
        assertFalse(hasText(settings.getWindow().getDecorView(), downloaded));
        fake.downloadCompletes();
        controller.pause().resume();
        Host.idle(500);
        assertTrue(hasText(settings.getWindow().getDecorView(), downloaded));
    }
}
