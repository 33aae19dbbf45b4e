/*
 * Runs the launcher home screen: it builds the desktop, dock, app drawer, search bar, minibar and
 * file-manager panel from one inflated layout, then drives them from lifecycle callbacks, back
 * presses and broadcasts. onCreate binds the views and defers the heavier start through
 * mainHandler: setupHome after 500 ms, and the ad SDK and billing after 3 s. setupHome wires the
 * widgets together and registers receivers, which onDestroy removes. Menu actions pass through
 * handleActionWithAd, which may show an interstitial before handlePendingAction runs the stored
 * action; a remove_ads purchase sets adRemoved, after which actions run at once. Background work
 * goes to one single-thread executor that onDestroy shuts down.
 */
package com.sytenia.s20launcher.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.activity.EdgeToEdge;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.receivers.AppUpdateReceiver;
import com.sytenia.s20launcher.receivers.ShortcutReceiver;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.AppDrawerPage;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.GroupPopupView;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.MinibarView;
import com.sytenia.s20launcher.widget.NavigationView;
import com.sytenia.s20launcher.widget.PagerIndicator;
import com.sytenia.s20launcher.widget.SearchBar;
import com.sytenia.s20launcher.widget.StatusView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.squareup.picasso.Picasso;

import app.explorer.FileAdapter;
import app.explorer.MinibarAdapter;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.DesktopLocation;
import app.appmanager.FileUtils;
import app.appmanager.LaunchPrefs;
import app.appmanager.LauncherPrefs;
import app.appmanager.SaveItemTask;
import app.appmanager.ShortcutLauncher;

import app.callbacks.ActivityActionTask;
import app.callbacks.ConsentLoadFailureListener;
import app.callbacks.ConsentLoadSuccessListener;
import app.callbacks.HomeDialogDismissListener;
import app.callbacks.HomeIdleHandler;
import app.callbacks.HomeRefreshTask;
import app.callbacks.InterstitialLoadCallback;
import app.callbacks.NotificationSettingsClickListener;
import app.callbacks.PurchaseResponseHandler;
import app.callbacks.ResolveAppTask;
import app.callbacks.UpdateSuccessHandler;
import app.callbacks.VisibilityCallback;
import app.callbacks.SdkInitListener;
import app.callbacks.WidgetHostCompat;

import androidx.core.content.ContextCompat;

import consent.ConsentFormError;
import consent.ConsentInfoManager;
import consent.ConsentPrompt;
import consent.ConsentRequestParams;

import app.core.AppContainer;
import container.WidgetHostListener;

import databinding.DesktopLayoutBinding;
import databinding.HomeBinding;

import dialogs.RateDialog;

import app.drawer.AppDrawerHideListener;
import app.drawer.AppDrawerView;
import app.drawer.ViewFadeListener;

import app.filemanager.FileManagerFragment;

import app.icons.AppIconRequestHandler;

import app.launcher.item.ConnectivityBlockingContext;
import app.launcher.item.LauncherWidgetHost;

import locale.LocaleUtils;

import app.files.AppLocator;

import app.model.AppEntry;
import app.model.DesktopItem;

import app.prefs.PreferenceStore;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import tasks.EntryExpiryTask;

import app.launcher.work.WidgetHostStarter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements four listener roles itself: desktop edit start and finish, EasyPermissions results,
 * Play Billing purchase updates, and shared-preference changes, where only the orientation key is
 * acted on.
 */
public final class HomeActivity extends AppCompatActivity implements Desktop.DesktopListener, EasyPermissions.PermissionCallbacks, PurchasesUpdatedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned in onCreate and again by initAppWidgetHost. stopWidgetHost stops its listening, and
     * a cancelled widget setup frees its id through it.
     */
    public static LauncherWidgetHost appWidgetHost;
    public static AppWidgetManager appWidgetManager;
    /**
     * One-shot flag: when set, the next resetHomeState call only clears it and leaves the home
     * views as they are.
     */
    public static boolean skipResume;
    /**
     * Interstitials counted in the current hourly window. It is loaded from default preferences in
     * onCreate and reset when handleActionWithAd starts a new window.
     */
    public static int adShownCount;
    /**
     * Read from the activity-private key isAdRemoved in requestConsentInfo, and set true by
     * handlePurchase or acknowledgeListener. When true, handleActionWithAd runs actions without
     * any ad step.
     */
    public static boolean adRemoved;
    /**
     * Set only in scheduleAdRequest, so this class posts the delayed interstitial load at most
     * once per process.
     */
    public static boolean adRequestScheduled;
    /**
     * Checked before consent, ad-SDK start and every scheduled or direct interstitial load.
     */
    public static boolean adsEnabled = true;
    /**
     * Marks that purchaseAdRemoval has started a billing connection. A second tap while it is set
     * shows the connection error dialog instead of connecting again.
     */
    public static boolean purchaseInProgress;
    /**
     * Set in onCreate, onStart and onResume and cleared in onDestroy, so it is null between
     * destruction and the next creation.
     */
    public static HomeActivity instance;
    /**
     * Page model taken from AppContainer in onCreate. addAppToDesktop checks and fills it, and
     * placeInDock saves dock items into it.
     */
    public static AppDrawerPageModel desktopItems;
    /**
     * Created in onCreate. onActivityResult hands it the widget id after request codes 100 and 101
     * succeed.
     */
    public static WidgetHostListener widgetLoader;
    /**
     * The three filters are static final and filled once in the static block, so every instance
     * registers with the same actions.
     */
    public static final IntentFilter packageIntentFilter = new IntentFilter();
    public static final IntentFilter shortcutIntentFilter = new IntentFilter();
    public static final IntentFilter timeIntentFilter = new IntentFilter();
    /**
     * Requested through EasyPermissions only on API 29 and below; newer versions go through
     * FileUtils.hasStoragePermission.
     */
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Held by addAppToDesktop for its whole check-and-place, so two adds cannot pick the same free
     * cell at once.
     */
    public static final Object desktopLock;
    /**
     * Keys of package name plus user-handle string for apps placed by addAppToDesktop; a key found
     * here stops a second add of the same app.
     */
    public static final ArrayList addedShortcuts;
    /**
     * Keys in the form page:x:y for cells just taken by addAppToDesktop; the free-cell search
     * skips any cell listed here. Both this key and the shortcut key are handed to EntryExpiryTask
     * five seconds after each add.
     */
    public static final ArrayList occupiedCells;
    /**
     * Built once in initBillingClient with this activity as the purchase listener. It stays null
     * until that first call, which runs 3 s after onCreate.
     */
    public BillingClient billingClient;
    public AppObject appObject;
    /**
     * A loaded interstitial, or null. showAdOrProceed and handleActionWithAd show it only while
     * FileUtils.isElapsedSince(1, lastAdShownTime) holds.
     */
    public InterstitialAd interstitialAd;
    public long lastAdShownTime;
    /**
     * Set in requestConsentInfo before the update request is sent, so the success callback can
     * query it.
     */
    public ConsentInfoManager consentInformation;
    /**
     * Built in onCreate from the inflated layout. Every view getter below reads through it, so
     * none of them works before onCreate has bound the views.
     */
    public HomeBinding layoutBinding;
    /**
     * Cached in onCreate. The status-bar icon colour is switched through it when the file-manager
     * panel opens or closes.
     */
    public Window window;
    public LauncherApps launcherApps;
    public UserManager userManager;
    /**
     * Action string stored by handleActionWithAd. handlePendingAction clears it once it has run,
     * been declined, or not matched any case.
     */
    public String pendingAction;
    /**
     * pendingName and pendingPath are the panel arguments for the open_manager_shortcut_activity
     * action.
     */
    public String pendingName;
    public String pendingPath;
    /**
     * Filled by queryProductDetails; purchaseAdRemoval buys its first entry.
     */
    public List<ProductDetails> productDetails;
    /**
     * The open file-manager fragment, or null after closeManagerFragment. openManagerFragment
     * replaces it with a new instance on each call.
     */
    public FileManagerFragment managerFragment;
    /**
     * Default shared preferences; handleActionWithAd keeps the isRated flag for the rate dialog
     * here.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AppUpdateReceiver appUpdateReceiver;
    public ShortcutReceiver shortcutReceiver;
    public WidgetHostCompat timeChangedReceiver;
    /**
     * Set true as the last step of setupHome.
     */
    public boolean ready = false;
    /**
     * Counts ad-gated actions. It is loaded from LaunchPrefs and written back on each change, and
     * the ad and rate-dialog paths reset it to 0.
     */
    public int launchCount = 0;
    public boolean bootComplete = false;
    public boolean wallpaperChanged = false;
    public boolean desktopShown = false;
    public boolean adRequested = false;
    /**
     * True until onCreate plays the splash once. It is saved with lottieFinished in the instance
     * bundle, so a recreated activity skips the splash.
     */
    public boolean firstLoad = true;
    /**
     * True once the splash animation has ended or been cancelled. onResume starts the
     * notification-access check only after that.
     */
    public boolean lottieFinished = false;
    /**
     * Set by checkNotificationAccess when it runs; after that, startGestureNotifications queues no
     * more checks.
     */
    public boolean gestureStarted = false;
    /**
     * Default dock slots already filled by UpdateSuccessHandler.addDefaultDockApps.
     */
    public boolean dialerAdded = false;
    public boolean messageAdded = false;
    public boolean cameraAdded = false;
    /**
     * True while the notification-access dialog is shown, so it is not stacked twice.
     */
    public boolean dialogShowing = false;
    /**
     * File-manager panel shown without margins, as it opens; toggled by FileManagerFragment.
     */
    public boolean maximized = true;
    /**
     * One worker thread, so submitted tasks run one at a time in submission order: item saves, app
     * resolution, widget start and the notification check. It is shut down in onDestroy, and
     * callers check isShutdown before submitting.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Tracks whether widget listening has been armed. onStart arms it once, and stopWidgetHost
     * clears it so the next onStart arms it again.
     */
    public boolean widgetHostListening = false;
    /**
     * Lets onDestroy unregister usbReceiver only when setupHome has registered it.
     */
    public boolean usbReceiverRegistered = false;
    /**
     * Bound to the main looper; delayed start steps, ad loads and recreate are posted through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reloads the file manager's storage volumes after a USB device is attached or detached. The
     * reload waits 5000 ms after attach and 500 ms after detach, and does nothing when no file
     * manager is open.
     */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Permission broadcasts share the filter but need no reload.
            if ("com.android.USB_PERMISSION".equals(action)) {
                return;
            }
            boolean attached = "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action);
            HomeActivity homeActivity = HomeActivity.this;
            if (attached) {
                // Posted on a desktop view so it runs on the main thread. managerFragment is read
                // again when the task runs, because the panel may have closed during the wait.
                homeActivity.getDesktopOption().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        FileManagerFragment fileManagerFragment = HomeActivity.this.managerFragment;
                        if (fileManagerFragment != null) {
                            fileManagerFragment.loadStorageVolumes();
                        }
                    }
                }, 5000L);
                return;
            }
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                homeActivity.getDesktopOption().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        FileManagerFragment fileManagerFragment = HomeActivity.this.managerFragment;
                        if (fileManagerFragment != null) {
                            fileManagerFragment.loadStorageVolumes();
                        }
                    }
                }, 500L);
            }
        }
    };
    /**
     * Set when settings asked for a restart. It stops onActivityResult from running
     * showAdOrProceed before recreate, and the recreated instance starts with it false.
     */
    public boolean restartPending = false;
    /**
     * Once the drawer has closed, its search is cleared for the next open.
     */
    public final VisibilityCallback drawerVisibilityCallback = (opening, started) -> {
        View drawer = getAppDrawerController().getDrawer();
        if (!opening && !started && drawer instanceof AppDrawerView) {
            ((AppDrawerView) drawer).searchField.setText("");
        } else if (!opening && !started && drawer instanceof AppDrawerPage) {
            ((AppDrawerPage) drawer).searchField.setText("");
        }
    };
    /**
     * Enabled from the start and registered in onCreate. While the file-manager panel shows, the
     * first matching step wins: leave multi-select, dismiss the file menu, dismiss the options
     * menu, go from more-apps back to the home view, move up a folder, or close the panel. With
     * the panel hidden, the home views are reset instead.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            HomeActivity homeActivity = HomeActivity.this;
            // The file-manager panel decides which chain applies.
            if (homeActivity.getFragmentLayout().getVisibility() == View.VISIBLE) {
                FileManagerFragment fileManagerFragment = homeActivity.managerFragment;
                if (fileManagerFragment != null) {
                    FileAdapter fileAdapter = fileManagerFragment.fileAdapter;
                    // Leaving selection mode also unchecks every item, so the next selection
                    // starts empty.
                    if (fileAdapter != null && fileAdapter.selectionMode) {
                        fileAdapter.selectionMode = false;
                        fileAdapter.allChecked = false;
                        for (int i = 0; i < homeActivity.managerFragment.fileAdapter.items.size(); i++) {
                            homeActivity.managerFragment.fileAdapter.items.get(i).selected = false;
                        }
                        homeActivity.managerFragment.fileAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                if (fileManagerFragment != null) {
                    AbstractPowerMenu fileMenu = fileManagerFragment.fileMenu;
                    if (fileMenu != null && fileMenu.isShowing()) {
                        homeActivity.managerFragment.fileMenu.dismiss();
                        return;
                    }
                    AbstractPowerMenu optionsMenu = homeActivity.managerFragment.optionsMenu;
                    if (optionsMenu != null && optionsMenu.isShowing()) {
                        homeActivity.managerFragment.optionsMenu.dismiss();
                        return;
                    }
                    TextView pathText = homeActivity.managerFragment.pathText;
                    // The current screen is read from the path label: the more_apps string returns
                    // to the home view, any text other than the home string moves up one level,
                    // and the home string falls through to closing the panel.
                    if (pathText != null && pathText.getText().toString().equals(homeActivity.getString(R.string.more_apps))) {
                        homeActivity.managerFragment.showHomeView();
                        return;
                    }
                    if (pathText != null && !pathText.getText().toString().equals(homeActivity.getString(R.string.home))) {
                        homeActivity.managerFragment.navigateUp();
                        return;
                    }
                    homeActivity.showItemOptions();
                    homeActivity.closeManagerFragment();
                }
                // When the panel shows but no fragment is held, the press is consumed with no
                // change.
                return;
            }
            homeActivity.resetHomeState();
        }
    };
    /**
     * Response code 0 is BillingResponseCode.OK. The flag goes to the same activity-private key
     * that requestConsentInfo reads.
     */
    public final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                HomeActivity.adRemoved = true;
                SharedPreferences.Editor edit = HomeActivity.this.getPreferences(0).edit();
                edit.putBoolean("isAdRemoved", HomeActivity.adRemoved);
                edit.apply();
            }
        }
    };

    static {
        // TIME_TICK reaches only receivers registered in code, which is how setupHome registers
        // timeChangedReceiver.
        timeIntentFilter.addAction("android.intent.action.TIME_TICK");
        timeIntentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        timeIntentFilter.addAction("android.intent.action.TIME_SET");
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them.
        packageIntentFilter.addDataScheme("package");
        packageIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageIntentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        // Sent by other apps to ask for a home-screen shortcut; it needs the exported registration
        // done in registerHomeReceiver.
        shortcutIntentFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        desktopLock = new Object();
        addedShortcuts = new ArrayList<>();
        occupiedCells = new ArrayList<>();
    }

    /**
     * Places an entry in the given dock column, row 0, at 1x1. The view is updated at once. The
     * background step runs only while the executor and activity are still alive, because a
     * shut-down executor rejects new work.
     */
    public static void placeInDock(HomeActivity homeActivity, AppEntry appEntry, int column) {
        // Throws NullPointerException at once when homeActivity is null.
        homeActivity.getClass();
        DesktopItem item = DesktopItem.fromEntry(appEntry);
        item.cellX = column;
        item.cellY = 0;
        item.spanX = 1;
        item.spanY = 1;
        // The dock view changes before the save is queued, so the item shows even when the save is
        // skipped.
        homeActivity.getDock().addItem(item, column, 0);
        ExecutorService executorService = homeActivity.executor;
        if (!executorService.isShutdown() && !homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
            // Saved on page 0 of the Dock location in the shared page model.
            executorService.execute(new SaveItemTask(desktopItems, item, 0, DesktopLocation.Dock));
        }
    }

    /**
     * Shows item options and hides the file-manager panel.
     */
    public final void showItemOptions() {
        getItemOption().setVisibility(View.VISIBLE);
        getFragmentLayout().setVisibility(View.GONE);
        Window window = this.window;
        View decorView = window.getDecorView();
        // false gives light status-bar icons, the setting used whenever the panel is hidden.
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
    }

    /**
     * Builds a new widget host on the application context, marks listening as started and queues
     * WidgetHostStarter on the executor. If building the host fails, the error is logged and
     * widgetHostListening keeps its old value.
     */
    public final void initAppWidgetHost() {
        try {
            appWidgetHost = new LauncherWidgetHost(getApplicationContext(), R.id.app_widget_host);
            this.widgetHostListening = true;
            this.executor.execute(new WidgetHostStarter(1));
        } catch (Exception e) {
            Log.e("HomeActivity", "Error in initAppWidgetHost", e);
        }
    }

    /**
     * Reads the saved minibar shortcuts and binds them to the minibar list.
     */
    public final void setupMinibar() {
        final ArrayList<ShortcutLauncher.ShortcutInfo> minibarItems = LauncherPrefs.getInstance().getMinibarItems();
        MinibarView minibarView = this.layoutBinding.minibar;
        minibarView.setAdapter(null);
        minibarView.setAdapter(new MinibarAdapter(this, minibarItems));
        // Clicks index into the list captured by this call, which is the same list the adapter
        // shows, so positions always line up.
        minibarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ShortcutLauncher.launch(minibarItems.get(position), HomeActivity.this);
            }
        });
    }

    /**
     * Builds the client once and reuses it, but each call starts a new connection. On setup code 0
     * it checks owned in-app purchases and fetches the remove_ads details. Any other setup result
     * goes straight to the consent and ad path. Exceptions are only logged.
     */
    public final void initBillingClient() {
        try {
            if (this.billingClient == null) {
                this.billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
            }
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public final void onBillingServiceDisconnected() {
                }

                @Override
                public final void onBillingSetupFinished(BillingResult billingResult) {
                    HomeActivity homeActivity = HomeActivity.this;
                    if (billingResult.getResponseCode() == 0) {
                        homeActivity.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchaseResponseHandler(homeActivity));
                        homeActivity.queryProductDetails();
                        return;
                    }
                    homeActivity.requestConsentInfo();
                }
            });
        } catch (Exception e) {
            Log.e("HomeActivity", "Error in initializeBillingClient", e);
        }
    }

    public final void scheduleAdRequest() {
        if (!adRequestScheduled && adsEnabled) {
            adRequestScheduled = true;
            // The first interstitial load waits 5 s on the main thread.
            this.mainHandler.postDelayed(this::loadInterstitialAd, 5000L);
        }
    }

    /**
     * The ad load that scheduleAdRequest posts. InterstitialLoadCallback clears adRequested again
     * when the load fails.
     */
    public final void loadInterstitialAd() {
        if (!this.adRequested) {
            this.adRequested = true;
            InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        }
    }

    /**
     * Skipped entirely when ads are removed or disabled. After a successful consent update it
     * loads the consent form when one is available; otherwise it schedules the first ad load. A
     * failed update is logged and the load is scheduled anyway.
     */
    public final void requestConsentInfo() {
        adRemoved = getPreferences(0).getBoolean("isAdRemoved", false);
        if (!adRemoved && adsEnabled) {
            ConsentRequestParams consentRequestParams = new ConsentRequestParams();
            ConsentInfoManager info = ConsentInfoManager.getInstance(this);
            this.consentInformation = info;
            info.requestConsentInfoUpdate(this, consentRequestParams, new ConsentInfoManager.ConsentUpdateSuccessListener() {
                @Override
                public final void onConsentInfoUpdateSuccess() {
                    HomeActivity homeActivity = HomeActivity.this;
                    // The callback can arrive after the activity is gone, so a finishing or
                    // destroyed activity ends it here.
                    if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                        if (homeActivity.consentInformation.isConsentFormAvailable()) {
                            if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                                // Form loading moves to the UI thread, and the two listener
                                // classes handle its outcome.
                                homeActivity.runOnUiThread(() -> ConsentPrompt.load(homeActivity, new ConsentLoadSuccessListener(homeActivity), new ConsentLoadFailureListener(homeActivity)));
                            }
                        } else if (HomeActivity.adsEnabled) {
                            homeActivity.scheduleAdRequest();
                        }
                    }
                }
            }, new ConsentInfoManager.ConsentUpdateFailureListener() {
                @Override
                public final void onConsentInfoUpdateFailure(ConsentFormError consentFormError) {
                    Log.w("HomeActivity", "Consent update failed: " + consentFormError.message);
                    if (HomeActivity.adsEnabled) {
                        HomeActivity.this.scheduleAdRequest();
                    }
                }
            });
        }
    }

    /**
     * Three paths. Ads already removed shows a notice. A missing or unready client reconnects, but
     * only with network and no attempt in progress. A ready client with product details opens the
     * Play purchase sheet. When the details are not loaded yet, an error is shown and the query is
     * sent again, so a later tap can succeed.
     */
    public final void purchaseAdRemoval() {
        if (adRemoved) {
            showErrorDialog(getString(R.string.ads_already_removed));
            return;
        }
        BillingClient billingClient = this.billingClient;
        if (billingClient == null || !billingClient.isReady()) {
            if (!FileUtils.isNetworkAvailable(this) || purchaseInProgress) {
                showErrorDialog(getString(R.string.please_check_internet));
                return;
            } else {
                // Set before connecting, so a second tap during the 1 s wait shows the error
                // instead of starting another connection.
                purchaseInProgress = true;
                initBillingClient();
                getDesktopOption().postDelayed(new HomeRefreshTask(this), 1000L);
                return;
            }
        }
        // A ready client ends the pending attempt.
        purchaseInProgress = false;
        List<ProductDetails> list = this.productDetails;
        if (list != null && !list.isEmpty()) {
            ProductDetails productDetails = this.productDetails.get(0);
            ArrayList<BillingFlowParams.ProductDetailsParams> arrayList = new ArrayList<>();
            arrayList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            BillingFlowParams build = BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayList).build();
            try {
                // A failure to launch the purchase sheet is caught and reported with a toast.
                this.billingClient.launchBillingFlow(this, build);
                return;
            } catch (Exception unused) {
                FileUtils.showToast(this, R.string.toast_backup_error);
                return;
            }
        }
        showErrorDialog(getString(R.string.please_check_internet));
        queryProductDetails();
    }

    /**
     * This launcher's own entry opens SettingsActivity with request code 12. Other apps start from
     * their launch intent, or through ResolveAppTask on the executor when the entry carries a
     * user. An exception while starting is reported as an uninstalled app and reloads the app
     * list. A null entry or package takes the same report-and-reload path.
     */
    public final void launchAppItem(Context context, AppEntry appEntry) {
        ExecutorService executorService = this.executor;
        if (appEntry != null && appEntry.packageName != null) {
            if (appEntry.packageName.equals(getPackageName())) {
                startActivityForResult(new Intent(this, SettingsActivity.class), 12);
                return;
            }
            try {
                if (appEntry.user != null) {
                    if (!executorService.isShutdown()) {
                        // Errors inside ResolveAppTask happen on the worker thread, so the catch
                        // below does not see them.
                        executorService.execute(new ResolveAppTask(this, appEntry, context));
                    }
                } else {
                    startActivity(FileUtils.createLaunchIntent(appEntry));
                }
                if (!adRemoved && FileUtils.isNetworkAvailable(this)) {
                    AppObject appObject = this.appObject;
                    // The ad is offered only with five or more counted launches and while
                    // appObject.state.ready is false; launchCount itself is not changed here.
                    if (!appObject.state.ready && this.launchCount >= 5) {
                        appObject.showAd(this);
                    }
                }
                resetHomeState();
                return;
            } catch (Exception unused) {
                FileUtils.showToast(this, R.string.toast_app_uninstalled);
                AppManager.getInstance(this).reload();
                return;
            }
        }
        FileUtils.showToast(this, getString(R.string.toast_app_uninstalled));
        AppManager.getInstance(this).reload();
    }

    /**
     * Opens the app drawer with one AnimatorSet: the home layers fade and shrink while the drawer
     * grows from 0.8 scale and rises 40 dp into place. opened is set before animating, so calls
     * made during the animation return at once.
     */
    public final void showAppDrawer(View view, int sourceX, int sourceY) {
        // The source position is measured but not used for the animation.
        if ((sourceX <= 0 || sourceY <= 0) && view != null) {
            view.getLocationInWindow(new int[2]);
            view.getWidth();
            view.getHeight();
            if (view instanceof AppItemView && ((AppItemView) view).getShowLabel()) {
                FileUtils.dpToPx(14.0f);
            }
            getAppDrawerController().getPaddingTop();
        }
        AppDrawerController appDrawerController = getAppDrawerController();
        if (appDrawerController.opened) {
            return;
        }
        appDrawerController.opened = true;
        View drawer = appDrawerController.getDrawer();
        // Converted from dp for this screen's density. hideAppDrawer uses the same 40 dp offset,
        // so each animation ends where the other starts.
        float translationY = FileUtils.dpToPx(40.0f);
        drawer.setScaleX(0.8f);
        drawer.setScaleY(0.8f);
        drawer.setAlpha(0.0f);
        drawer.setTranslationY(translationY);
        appDrawerController.contentView.setVisibility(View.VISIBLE);
        appDrawerController.contentView.setAlpha(1.0f);
        appDrawerController.contentView.setScaleX(1.0f);
        appDrawerController.contentView.setScaleY(1.0f);
        appDrawerController.headerView.setAlpha(1.0f);
        appDrawerController.headerView.setScaleX(1.0f);
        appDrawerController.headerView.setScaleY(1.0f);
        appDrawerController.footerView.setAlpha(1.0f);
        appDrawerController.footerView.setScaleX(1.0f);
        appDrawerController.footerView.setScaleY(1.0f);
        appDrawerController.indicatorView.setAlpha(1.0f);
        appDrawerController.indicatorView.setScaleX(1.0f);
        appDrawerController.indicatorView.setScaleY(1.0f);
        // The pager indicator is optional, so every use of it is null-checked.
        View indicatorView = appDrawerController.pageIndicator;
        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
            appDrawerController.pageIndicator.setAlpha(0.0f);
        }
        appDrawerController.setBackgroundColor(AppLocator.getSettingsRepository().getDrawerBackgroundColor());
        // The background starts transparent and reaches full alpha (255) over 300 ms, in step with
        // the home layers fading out.
        appDrawerController.getBackground().setAlpha(0);
        ObjectAnimator backgroundAlpha = ObjectAnimator.ofInt(appDrawerController.getBackground(), "alpha", 0, 255);
        backgroundAlpha.setDuration(300L);
        // Control points (0.22, 1) and (0.36, 1) start fast and settle slowly. Set on the whole
        // set, this interpolator replaces each child's own.
        PathInterpolator pathInterpolator = new PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // A single-value ofFloat animates from the property's current value, which the setters
        // above have just fixed at 1.
        ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(appDrawerController.contentView, "alpha", 0.0f);
        ObjectAnimator contentScaleX = ObjectAnimator.ofFloat(appDrawerController.contentView, "scaleX", 0.94f);
        ObjectAnimator contentScaleY = ObjectAnimator.ofFloat(appDrawerController.contentView, "scaleY", 0.94f);
        ObjectAnimator footerAlpha = ObjectAnimator.ofFloat(appDrawerController.footerView, "alpha", 0.0f);
        ObjectAnimator footerScaleX = ObjectAnimator.ofFloat(appDrawerController.footerView, "scaleX", 0.94f);
        ObjectAnimator footerScaleY = ObjectAnimator.ofFloat(appDrawerController.footerView, "scaleY", 0.94f);
        ObjectAnimator indicatorAlpha = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "alpha", 0.0f);
        ObjectAnimator indicatorScaleX = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "scaleX", 0.94f);
        ObjectAnimator indicatorScaleY = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "scaleY", 0.94f);
        ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(appDrawerController.headerView, "alpha", 0.0f);
        long fadeDuration = 300;
        contentAlpha.setDuration(fadeDuration);
        footerAlpha.setDuration(fadeDuration);
        indicatorAlpha.setDuration(fadeDuration);
        headerAlpha.setDuration(fadeDuration);
        // Timeline: the home fades end at 300 ms and the home scales at 380 ms. The drawer starts
        // 70 ms in, its fade ends at 370 ms and its scale and slide at 450 ms. The page indicator
        // fades in from 170 to 370 ms.
        long scaleDuration = 380;
        contentScaleX.setDuration(scaleDuration);
        contentScaleY.setDuration(scaleDuration);
        footerScaleX.setDuration(scaleDuration);
        footerScaleY.setDuration(scaleDuration);
        indicatorScaleX.setDuration(scaleDuration);
        indicatorScaleY.setDuration(scaleDuration);
        ObjectAnimator drawerAlpha = ObjectAnimator.ofFloat(drawer, "alpha", 1.0f);
        ObjectAnimator drawerTranslationY = ObjectAnimator.ofFloat(drawer, "translationY", 0.0f);
        ObjectAnimator drawerScaleX = ObjectAnimator.ofFloat(drawer, "scaleX", 1.0f);
        ObjectAnimator drawerScaleY = ObjectAnimator.ofFloat(drawer, "scaleY", 1.0f);
        long drawerDelay = 70;
        drawerAlpha.setStartDelay(drawerDelay);
        drawerAlpha.setDuration(300L);
        drawerTranslationY.setStartDelay(drawerDelay);
        drawerTranslationY.setDuration(scaleDuration);
        drawerScaleX.setStartDelay(drawerDelay);
        drawerScaleX.setDuration(scaleDuration);
        drawerScaleY.setStartDelay(drawerDelay);
        drawerScaleY.setDuration(scaleDuration);
        PagerIndicator pagerIndicator = appDrawerController.pageIndicator;
        ObjectAnimator pageIndicatorAlpha;
        if (pagerIndicator != null) {
            pageIndicatorAlpha = ObjectAnimator.ofFloat(pagerIndicator, "alpha", 1.0f);
            pageIndicatorAlpha.setStartDelay(170L);
            pageIndicatorAlpha.setDuration(200L);
        } else {
            pageIndicatorAlpha = null;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(contentAlpha);
        animators.add(contentScaleX);
        animators.add(contentScaleY);
        animators.add(footerAlpha);
        animators.add(footerScaleX);
        animators.add(footerScaleY);
        animators.add(indicatorAlpha);
        animators.add(indicatorScaleX);
        animators.add(indicatorScaleY);
        animators.add(headerAlpha);
        animators.add(drawerAlpha);
        animators.add(drawerTranslationY);
        animators.add(drawerScaleX);
        animators.add(drawerScaleY);
        animators.add(backgroundAlpha);
        if (pageIndicatorAlpha != null) {
            animators.add(pageIndicatorAlpha);
        }
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(pathInterpolator);
        animatorSet.addListener(new AppDrawerHideListener(appDrawerController));
        animatorSet.start();
    }

    /**
     * Runs pendingAction and then clears it, whatever the branch did, so each stored action runs
     * at most once; unknown actions are cleared without effect.
     */
    public final void handlePendingAction() {
        String action = this.pendingAction;
        if (action != null) {
            switch (action) {
                case "open_manager_action":
                    // Above API 29, access is checked through FileUtils.hasStoragePermission with
                    // request code 11; when it returns false, nothing opens now.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (!FileUtils.hasStoragePermission(this, 11)) {
                            break;
                        }
                    } else {
                        String[] permissions = HomeActivity.storagePermissions;
                        // On API 29 and below, the runtime request uses code 11. A grant arrives
                        // in onPermissionsGranted, which opens the panel then.
                        if (!EasyPermissions.hasPermissions(this, permissions)) {
                            try {
                                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 11, permissions);
                                break;
                            } catch (Exception unused) {
                                FileUtils.showToast(this, R.string.toast_backup_error);
                                break;
                            }
                        }
                    }
                    // Reached only with storage access: opens or toggles the file-manager panel
                    // through showHome.
                    showHome();
                    break;
                case "open_minibar_activity":
                    startActivityForResult(new Intent(this, MinibarEditActivity.class), 13);
                    break;
                case "open_manager_shortcut_activity":
                    // Opens the panel at the pendingName and pendingPath set by the caller.
                    openManagerFragment(this.pendingName, this.pendingPath);
                    showDesktop();
                    break;
                case "open_wallpapers_activity":
                    startActivityForResult(new Intent(this, WallpapersActivity.class), 14);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case "open_launcher_settings":
                    // Starting settings can throw IllegalStateException; the user then gets a
                    // toast instead of a crash.
                    try {
                        startActivityForResult(new Intent(this, SettingsActivity.class), 12);
                        break;
                    } catch (IllegalStateException e) {
                        FileUtils.showToast(this, "Could not open settings. Please try again or restart the app.");
                        break;
                    }
                case "open_store_activity":
                    startActivityForResult(new Intent(this, StoreActivity.class), 15);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                default:
                    break;
            }
            this.pendingAction = null;
        }
    }

    /**
     * Asks for the one in-app product, remove_ads. On response code 0 the returned list replaces
     * productDetails; other codes keep the old list. A null billingClient throws inside the try,
     * and the error is only logged.
     */
    public final void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> arrayList = new ArrayList<>();
        arrayList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("remove_ads").setProductType("inapp").build());
        QueryProductDetailsParams.Builder newBuilder = QueryProductDetailsParams.newBuilder();
        newBuilder.setProductList(arrayList);
        try {
            this.billingClient.queryProductDetailsAsync(newBuilder.build(), new ProductDetailsResponseListener() {
                @Override
                public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    if (billingResult.getResponseCode() == 0) {
                        HomeActivity.this.productDetails = queryProductDetailsResult.getProductDetailsList();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("HomeActivity", "Error in querySKUDetails", e);
        }
    }

    /**
     * commitAllowingStateLoss lets the removal run even after state was saved, though the change
     * is then not restored. The status bar returns to light icons whether or not a fragment was
     * open.
     */
    public final void closeManagerFragment() {
        if (this.managerFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(this.managerFragment);
            transaction.commitAllowingStateLoss();
            this.managerFragment = null;
        }
        Window window = this.window;
        View decorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
    }

    /**
     * Called on first creation and for each new intent. An apply_icon_pack extra is stored as the
     * icon-pack preference in the app preference file, and then AppManager reloads.
     */
    public final void applyIconPackFromIntent(Intent intent) {
        if (intent.hasExtra("apply_icon_pack")) {
            AppManager appManager = AppManager.getInstance(this);
            SharedPreferences sharedPreferences = getSharedPreferences("app", MODE_PRIVATE);
            String iconPack = intent.getStringExtra("apply_icon_pack");
            sharedPreferences.edit()
                    .putString(getString(R.string.pref_key__icon_pack), iconPack)
                    .apply();
            appManager.reload();
        }
    }

    /**
     * Toggles the file-manager panel. With no fragment, it opens one at Home and shows the panel.
     * With item options showing, it shows the panel. With the panel hidden, it shows item options.
     * With the panel showing and item options hidden, nothing changes.
     */
    public final void showHome() {
        if (this.managerFragment == null) {
            openManagerFragment("Home", "");
            showDesktop();
        } else if (getItemOption().getVisibility() == View.VISIBLE) {
            showDesktop();
        } else if (getFragmentLayout().getVisibility() == View.GONE) {
            showItemOptions();
        }
    }

    /**
     * Shows the file-manager panel and hides item options, the reverse of showItemOptions; true
     * asks for dark status-bar icons while the panel is up.
     */
    public final void showDesktop() {
        getItemOption().setVisibility(View.GONE);
        getFragmentLayout().setVisibility(View.VISIBLE);
        Window window = this.window;
        View decorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(true);
    }

    /**
     * The flag is cleared before stopping, so repeated calls such as onStop followed by onDestroy
     * stop the host once, and the next onStart arms listening again. Errors from stopListening are
     * logged, not thrown.
     */
    public final void stopWidgetHost() {
        if (this.widgetHostListening) {
            this.widgetHostListening = false;
            try {
                AppWidgetHost widgetHost = appWidgetHost;
                if (widgetHost != null) {
                    try {
                        widgetHost.stopListening();
                    } catch (Exception e) {
                        Log.e("HomeActivity", "Error stopping WidgetHost", e);
                    }
                }
            } catch (Exception e) {
                Log.e("HomeActivity", "Error stopping WidgetHost", e);
            }
        }
    }

    /**
     * The indicator shows only when the setting is on and show is true. Every other case fades it
     * out.
     */
    public final void updatePageIndicator(boolean show) {
        if (AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__desktop_show_position_indicator, true) && show) {
            FileUtils.fadeIn(100L, this.layoutBinding.homeIncludeLayout.desktopIndicator);
        } else {
            FileUtils.fadeOut(100L, this.layoutBinding.homeIncludeLayout.desktopIndicator);
        }
    }

    /**
     * Three outcomes: enabled with animate fades in, enabled without animate shows quickly, and
     * disabled fades out.
     */
    public final void updateDockVisibility(boolean animate) {
        PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
        if (settingsRepository.getBoolean(R.string.pref_key__dock_enable, true) && animate) {
            FileUtils.fadeIn(100L, getDock());
        } else if (settingsRepository.getBoolean(R.string.pref_key__dock_enable, true)) {
            FileUtils.showQuick(100L, getDock());
        } else {
            FileUtils.fadeOut(100L, getDock());
        }
    }

    /**
     * Same three outcomes as updateDockVisibility, keyed on the search-bar setting.
     */
    public final void updateSearchBarVisibility(boolean animate) {
        PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
        if (settingsRepository.getBoolean(R.string.pref_key__search_bar_enable, true) && animate) {
            FileUtils.fadeIn(100L, getSearchBar());
        } else if (settingsRepository.getBoolean(R.string.pref_key__search_bar_enable, true)) {
            FileUtils.showQuick(100L, getSearchBar());
        } else {
            FileUtils.fadeOut(100L, getSearchBar());
        }
    }

    /**
     * Edit mode shows the desktop options in place of the dock and the page indicator.
     */
    @Override
    public final void onDesktopEditStart() {
        FileUtils.fadeIn(100L, getDesktopOption());
        FileUtils.fadeOut(100L, getDock());
        updatePageIndicator(false);
    }

    /**
     * Leaving edit mode brings back the dock, search bar and indicator as the settings say.
     */
    @Override
    public final void onDesktopEditFinish() {
        FileUtils.fadeOut(100L, getDesktopOption());
        updateDockVisibility(true);
        updateSearchBarVisibility(true);
        updatePageIndicator(true);
    }

    /**
     * Refreshes only when the bar and its text view exist. If refresh throws, the text shows the
     * bad_format string and the error goes no further.
     */
    public final void refreshSearchBar() {
        SearchBar searchBar = getSearchBar();
        if (searchBar != null) {
            TextView textView = searchBar.searchText;
            if (textView != null && textView.getText() != null) {
                try {
                    searchBar.refresh();
                } catch (Exception e) {
                    if (searchBar.searchText != null) {
                        searchBar.searchText.setText(getString(R.string.bad_format));
                    }
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String languageTag = sharedPreferences.getString(context.getString(R.string.pref_key__language), "");
        Locale locale = LocaleUtils.fromTag(languageTag);
        if (locale != null && !languageTag.isEmpty()) {
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        super.attachBaseContext(context);
    }

    /**
     * Auto-places an app on the desktop. It returns with no change when the setting is off, there
     * is no desktop or no pages, the app is not in the loaded list, an app item for the package
     * already exists, or the app was added recently. Otherwise it finds a free cell starting at
     * the current page, saves the item to the model and adds its view.
     */
    public final void addAppToDesktop(String packageName, UserHandle userHandle) {
        if (!AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__desktop_auto_add_shortcut, true)) {
            return;
        }
        synchronized (desktopLock) {
            if (getDesktop() == null) {
                return;
            }
            if (getDesktop().getPages().isEmpty()) {
                getDesktop().initPages();
            }
            if (getDesktop().getPages().isEmpty()) {
                Log.e("HomeActivity", "addAppToDesktop: Desktop still has no pages after init. Aborting.");
                return;
            }
            ArrayList<AppEntry> apps = AppLocator.getAppManager().apps;
            AppEntry appEntry = null;
            for (AppEntry entry : apps) {
                // Both package and user must match, so the same app under another user profile is
                // a separate entry.
                if (entry.packageName.equals(packageName) && entry.user.getUserHandle().equals(userHandle)) {
                    appEntry = entry;
                    break;
                }
            }
            if (appEntry == null) {
                return;
            }
            // The duplicate check compares package names only, across every page and every user.
            List<List<DesktopItem>> pageItems = desktopItems.getPageItems();
            for (List<DesktopItem> list : pageItems) {
                for (DesktopItem desktopItem : list) {
                    if (desktopItem.type == DesktopItem.ItemType.APP) {
                        Intent intent = desktopItem.intent;
                        if (intent != null && intent.getComponent() != null && desktopItem.intent.getComponent().getPackageName().equals(packageName)) {
                            return;
                        }
                    }
                }
            }
            // The key is the package name plus the user handle's string form, the same key stored
            // below after a successful add.
            if (addedShortcuts.contains(packageName + userHandle.toString())) {
                return;
            }
            // point and targetPage stay null and -1 until a usable cell is found. Those values are
            // what the later "no free space" check tests.
            Point point = null;
            int targetPage = -1;
            int currentItem = getDesktop().getCurrentItem();
            // Pages are tried from the current one onward, wrapping around: with 3 pages and
            // current page 2, the order is 2, 0, 1. An empty pageItems makes no pass and leads to
            // the no-space return.
            for (int offset = 0; offset < pageItems.size(); offset++) {
                int pageIndex = (currentItem + offset) % pageItems.size();
                // The model can list more pages than the view holds; indices beyond the view's
                // pages are skipped.
                if (pageIndex < getDesktop().getPages().size()) {
                    CellContainer cellContainer = getDesktop().getPages().get(pageIndex);
                    Point nextFreeCell = cellContainer.nextFreeCell();
                    search:
                    while (nextFreeCell != null) {
                        for (DesktopItem existing : pageItems.get(pageIndex)) {
                            if (existing.cellX == nextFreeCell.x && existing.cellY == nextFreeCell.y) {
                                cellContainer.setOccupied(true, new CellContainer.CellSlot(nextFreeCell.x, nextFreeCell.y));
                                nextFreeCell = cellContainer.nextFreeCell();
                                // Restarts the while loop with the new candidate, not the inner
                                // for loop.
                                continue search;
                            }
                        }
                        // Same format as cellKey below; for example, page 1, column 3, row 0 gives
                        // 1:3:0.
                        String candidateKey = pageIndex + ":" + nextFreeCell.x + ":" + nextFreeCell.y;
                        if (!occupiedCells.contains(candidateKey)) {
                            point = nextFreeCell;
                            targetPage = pageIndex;
                            break;
                        }
                        cellContainer.setOccupied(true, new CellContainer.CellSlot(nextFreeCell.x, nextFreeCell.y));
                        nextFreeCell = cellContainer.nextFreeCell();
                    }
                    if (point != null) {
                        break;
                    }
                }
            }
            if (point == null) {
                Log.w("HomeActivity", "No free space to auto-add shortcut for: " + packageName);
                return;
            }
            DesktopItem item = DesktopItem.fromEntry(appEntry);
            item.cellX = point.x;
            item.cellY = point.y;
            // The model is updated first, then the view, both on targetPage.
            desktopItems.placeItem(item, targetPage, DesktopLocation.Desktop);
            getDesktop().addItem(item, targetPage);
            addedShortcuts.add(packageName + userHandle.toString());
            String cellKey = targetPage + ":" + item.cellX + ":" + item.cellY;
            occupiedCells.add(cellKey);
            String shortcutKey = packageName + userHandle.toString();
            // Both keys go to EntryExpiryTask, posted on the desktop view to run 5 s later.
            getDesktop().postDelayed(new EntryExpiryTask(1, shortcutKey, cellKey), 5000L);
        }
    }

    /**
     * Setting 2 gives landscape, 1 gives sensor, and any other value gives portrait.
     */
    public final void applyOrientationSetting() {
        try {
            PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            int setting = settingsRepository.getInt(R.string.pref_key__desktop_orientation, 0);
            if (setting != 2) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (setting == 1) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                }
            }
            setRequestedOrientation(orientation);
        } catch (Exception e) {
            Log.e("HomeActivity", "Error applying desktop orientation setting", e);
        }
    }

    /**
     * Stores the action and decides whether an interstitial comes first. With ads removed, the
     * action runs at once. Otherwise launchCount rises, and a count under 5 goes through
     * showAdOrProceed. At 5 or more, the rate dialog appears the first time and resets the count;
     * after that, the hourly window decides.
     */
    public final void handleActionWithAd(String action) {
        this.pendingAction = action;
        if (adRemoved) {
            handlePendingAction();
            return;
        }
        incrementLaunchCount();
        // Example: a stored count of 3 becomes 4, which is under 5, so an ad shows only if one is
        // loaded and the elapsed check passes.
        if (this.launchCount < 5) {
            showAdOrProceed();
            return;
        }
        // This path returns after the rate dialog without running pendingAction.
        if (!this.preferences.getBoolean("isRated", false)) {
            new RateDialog(this).show();
            this.preferencesEditor.putBoolean("isRated", true);
            this.preferencesEditor.apply();
            this.launchCount = 0;
            LaunchPrefs.setLaunchCount(this, 0);
            return;
        }
        // minutesSince is measured from the stored setTime. The window restarts when no time is
        // stored or more than 60 minutes have passed, which also resets adShownCount to 0.
        long minutesSince = FileUtils.minutesSince(LaunchPrefs.getSetTime(this));
        if (LaunchPrefs.getSetTime(this).isEmpty() || minutesSince > 60L) {
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            edit.putString("setTime", format);
            edit.apply();
            adShownCount = 0;
            LaunchPrefs.setAdShownCount(this, 0);
        }
        // Example: 30 minutes with a count of 1 passes; 30 minutes with a count of 2 falls through
        // to showAdOrProceed; exactly 60 matches neither side and also falls through.
        if (minutesSince < 60L && adShownCount < 2 || minutesSince > 60L) {
            this.launchCount = 0;
            LaunchPrefs.setLaunchCount(this, 0);
            // A loaded ad is shown and the method returns without running the action here;
            // otherwise the stored action runs before returning.
            if (this.interstitialAd != null && FileUtils.isElapsedSince(1L, this.lastAdShownTime)) {
                if (this.interstitialAd != null) {
                    this.interstitialAd.show(this);
                }
                return;
            }
            if (!this.adRequested) {
                LaunchPrefs.setAdShownCount(this, ++adShownCount);
                if (!adsEnabled) {
                    this.adRequested = true;
                    new AdRequest.Builder().build();
                    getString(R.string.admob_interstitial);
                    new InterstitialLoadCallback(this);
                }
                handlePendingAction();
                return;
            }
            handlePendingAction();
            return;
        }
        showAdOrProceed();
    }

    /**
     * When an interstitial is held and FileUtils.isElapsedSince(1, lastAdShownTime) is true, the
     * count resets and the ad is shown; the pending action runs when it is dismissed
     * (InterstitialContentCallback). Otherwise the action runs now.
     */
    public final void showAdOrProceed() {
        if (this.interstitialAd != null && FileUtils.isElapsedSince(1L, this.lastAdShownTime)) {
            this.launchCount = 0;
            LaunchPrefs.setLaunchCount(this, 0);
            if (this.interstitialAd != null) {
                this.interstitialAd.show(this);
            }
            return;
        }
        handlePendingAction();
    }

    /**
     * Queues checkNotificationAccess on the executor unless the check has already run or the
     * activity is ending; a shut-down executor gets nothing.
     */
    public final void startGestureNotifications() {
        if (!this.gestureStarted && !isDestroyed() && !isFinishing()) {
            ExecutorService executorService = this.executor;
            if (!executorService.isShutdown()) {
                executorService.execute(this::checkNotificationAccess);
            }
        }
    }

    /**
     * Runs on the executor. Without notification-listener access for this package, a dialog on
     * the UI thread offers the listener settings.
     */
    public final void checkNotificationAccess() {
        // Set at the start of the check, whatever the outcome, so later calls queue nothing more.
        this.gestureStarted = true;
        // Listener access is granted per package, so the test is whether this package is in the
        // enabled list.
        if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            return;
        }
        runOnUiThread(() -> {
            // Runs on the UI thread, so dialogShowing is only read and set there.
            if (this.dialogShowing) {
                return;
            }
            this.dialogShowing = true;
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AlertDialogMaterial))
                    .setMessage(R.string.toast_notification_permission_required)
                    .setPositiveButton(R.string.ok, new NotificationSettingsClickListener(this))
                    .setOnDismissListener(new HomeDialogDismissListener(this))
                    .show();
        });
    }

    /**
     * Reverse of showAppDrawer: the drawer fades, shrinks to 0.8 and drops 40 dp while the home
     * layers return from zero alpha and 0.94 scale. opened is cleared first, so a second call
     * returns at once.
     */
    public final void hideAppDrawer() {
        AppDrawerController appDrawerController = getAppDrawerController();
        if (!appDrawerController.opened) {
            return;
        }
        appDrawerController.opened = false;
        View drawer = appDrawerController.getDrawer();
        float translationY = FileUtils.dpToPx(40.0f);
        // The home layers are forced visible at zero alpha and 0.94 scale, so the animation always
        // starts from the same pose.
        appDrawerController.contentView.setVisibility(View.VISIBLE);
        appDrawerController.headerView.setVisibility(View.VISIBLE);
        appDrawerController.footerView.setVisibility(View.VISIBLE);
        appDrawerController.indicatorView.setVisibility(View.VISIBLE);
        appDrawerController.contentView.setAlpha(0.0f);
        appDrawerController.contentView.setScaleX(0.94f);
        appDrawerController.contentView.setScaleY(0.94f);
        appDrawerController.footerView.setAlpha(0.0f);
        appDrawerController.footerView.setScaleX(0.94f);
        appDrawerController.footerView.setScaleY(0.94f);
        appDrawerController.indicatorView.setAlpha(0.0f);
        appDrawerController.indicatorView.setScaleX(0.94f);
        appDrawerController.indicatorView.setScaleY(0.94f);
        appDrawerController.headerView.setAlpha(0.0f);
        ObjectAnimator backgroundAlpha = ObjectAnimator.ofInt(appDrawerController.getBackground(), "alpha", 255, 0);
        backgroundAlpha.setDuration(260L);
        // Control points (0.4, 0) and (1, 1) start slowly and speed up toward the end.
        PathInterpolator pathInterpolator = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator drawerAlpha = ObjectAnimator.ofFloat(drawer, "alpha", 0.0f);
        ObjectAnimator drawerTranslationY = ObjectAnimator.ofFloat(drawer, "translationY", translationY);
        ObjectAnimator drawerScaleX = ObjectAnimator.ofFloat(drawer, "scaleX", 0.8f);
        ObjectAnimator drawerScaleY = ObjectAnimator.ofFloat(drawer, "scaleY", 0.8f);
        drawerAlpha.setDuration(220L);
        // Timeline: the drawer fade ends at 220 ms, the background at 260 ms, and the drawer scale
        // and slide at 300 ms. The home layers start at 50 ms and end at 350 ms, and the header
        // runs from 150 to 350 ms, so the set ends at 350 ms.
        long scaleDuration = 300;
        drawerTranslationY.setDuration(scaleDuration);
        drawerScaleX.setDuration(scaleDuration);
        drawerScaleY.setDuration(scaleDuration);
        ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(appDrawerController.contentView, "alpha", 1.0f);
        ObjectAnimator contentScaleX = ObjectAnimator.ofFloat(appDrawerController.contentView, "scaleX", 1.0f);
        ObjectAnimator contentScaleY = ObjectAnimator.ofFloat(appDrawerController.contentView, "scaleY", 1.0f);
        ObjectAnimator footerAlpha = ObjectAnimator.ofFloat(appDrawerController.footerView, "alpha", 1.0f);
        ObjectAnimator footerScaleX = ObjectAnimator.ofFloat(appDrawerController.footerView, "scaleX", 1.0f);
        ObjectAnimator footerScaleY = ObjectAnimator.ofFloat(appDrawerController.footerView, "scaleY", 1.0f);
        ObjectAnimator indicatorAlpha = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "alpha", 1.0f);
        ObjectAnimator indicatorScaleX = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "scaleX", 1.0f);
        ObjectAnimator indicatorScaleY = ObjectAnimator.ofFloat(appDrawerController.indicatorView, "scaleY", 1.0f);
        ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(appDrawerController.headerView, "alpha", 1.0f);
        long homeDelay = 50;
        contentAlpha.setStartDelay(homeDelay);
        contentScaleX.setStartDelay(homeDelay);
        contentScaleY.setStartDelay(homeDelay);
        footerAlpha.setStartDelay(homeDelay);
        footerScaleX.setStartDelay(homeDelay);
        footerScaleY.setStartDelay(homeDelay);
        indicatorAlpha.setStartDelay(homeDelay);
        indicatorScaleX.setStartDelay(homeDelay);
        indicatorScaleY.setStartDelay(homeDelay);
        headerAlpha.setStartDelay(150L);
        contentAlpha.setDuration(260L);
        contentScaleX.setDuration(scaleDuration);
        contentScaleY.setDuration(scaleDuration);
        footerAlpha.setDuration(260L);
        footerScaleX.setDuration(scaleDuration);
        footerScaleY.setDuration(scaleDuration);
        indicatorAlpha.setDuration(260L);
        indicatorScaleX.setDuration(scaleDuration);
        indicatorScaleY.setDuration(scaleDuration);
        headerAlpha.setDuration(200L);
        PagerIndicator pagerIndicator = appDrawerController.pageIndicator;
        ObjectAnimator pageIndicatorAlpha;
        if (pagerIndicator != null) {
            pageIndicatorAlpha = ObjectAnimator.ofFloat(pagerIndicator, "alpha", 0.0f);
            pageIndicatorAlpha.setDuration(200L);
        } else {
            pageIndicatorAlpha = null;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(drawerAlpha);
        animators.add(drawerTranslationY);
        animators.add(drawerScaleX);
        animators.add(drawerScaleY);
        animators.add(contentAlpha);
        animators.add(contentScaleX);
        animators.add(contentScaleY);
        animators.add(footerAlpha);
        animators.add(footerScaleX);
        animators.add(footerScaleY);
        animators.add(indicatorAlpha);
        animators.add(indicatorScaleX);
        animators.add(indicatorScaleY);
        animators.add(headerAlpha);
        animators.add(backgroundAlpha);
        if (pageIndicatorAlpha != null) {
            animators.add(pageIndicatorAlpha);
        }
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(pathInterpolator);
        animatorSet.addListener(new ViewFadeListener(appDrawerController, drawer));
        animatorSet.start();
    }

    /**
     * Prefixes the message with "Error: " and adds one neutral OK button. Nothing is shown while
     * the activity is finishing, and a failure to show is logged.
     */
    public final void showErrorDialog(String error) {
        String message = "Error: " + error;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AlertDialogMaterial));
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.ok), null);
        if (!isFinishing()) {
            try {
                builder.create().show();
            } catch (Exception e) {
                Log.e("HomeActivity", "Error showing alert dialog", e);
            }
        }
    }

    /**
     * Request codes seen here: 100 and 101
     * widget setup, 10 SD card tree grant, 11 storage permission, 12 settings, 13 minibar editor,
     * 14 wallpapers.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // Codes 100 and 101 are handled alike: a missing intent shows a toast, a missing id
            // (-1) returns, and any other id is bound through widgetLoader.
            if (requestCode == 100) {
                if (intent == null) {
                    FileUtils.showToast(this, getString(R.string.toast_backup_error));
                } else {
                    int widgetId = intent.getIntExtra("appWidgetId", -1);
                    if (widgetId == -1) {
                        // This early return also skips the later blocks, which match only other
                        // request codes.
                        return;
                    }
                    WidgetHostListener widgetHostListener = widgetLoader;
                    if (widgetHostListener != null) {
                        widgetHostListener.bindWidget(widgetId);
                    }
                }
            } else if (requestCode == 101) {
                if (intent == null) {
                    FileUtils.showToast(this, getString(R.string.toast_backup_error));
                } else {
                    int widgetId = intent.getIntExtra("appWidgetId", -1);
                    if (widgetId == -1) {
                        return;
                    }
                    WidgetHostListener widgetHostListener = widgetLoader;
                    if (widgetHostListener != null) {
                        widgetHostListener.bindWidget(widgetId);
                    }
                }
            } else if (requestCode == 10 && intent != null) {
                // Only the read and write grant bits may be passed to
                // takePersistableUriPermission. Other intent flags must be masked off.
                Uri data = intent.getData();
                int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(data, flags);
                FileManagerFragment fileManagerFragment = this.managerFragment;
                // With SAF access to the fragment's current folder, its stored action continues.
                // Without it, a hint is shown and the stored action is cleared.
                if (fileManagerFragment != null && FileUtils.hasSafAccess(this, fileManagerFragment.currentDir)) {
                    this.managerFragment.handlePendingAction();
                } else {
                    Toast.makeText(this, R.string.sd_card_permission, Toast.LENGTH_LONG).show();
                    if (fileManagerFragment != null) {
                        fileManagerFragment.pendingAction = "";
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED && intent != null) {
            // A cancelled setup that still carries a widget id frees that id, so it does not stay
            // allocated in the host.
            int widgetId = intent.getIntExtra("appWidgetId", -1);
            if (widgetId != -1) {
                AppWidgetHost widgetHost = appWidgetHost;
                if (widgetHost != null) {
                    widgetHost.deleteAppWidgetId(widgetId);
                }
            }
        }
        // Runs for any result code after settings, the minibar editor or wallpapers return.
        if (requestCode == 12 || requestCode == 13 || requestCode == 14) {
            if (requestCode == 12) {
                PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
                // The restart flag is cleared before recreating, so the restart happens once. The
                // drawer's listener is removed from the app manager under the key for the current
                // style: 0 for AppDrawerView, 1 for AppDrawerPage.
                if (settingsRepository.getBoolean(R.string.pref_key__queue_restart, false)) {
                    settingsRepository.prefs.edit().putBoolean(settingsRepository.context.getString(R.string.pref_key__queue_restart), false).apply();
                    this.restartPending = true;
                    if (AppLocator.getSettingsRepository().getInt(R.string.pref_key_drawer_style, 0) == 0) {
                        AppManager appManager = AppLocator.getAppManager();
                        String simpleName = AppDrawerView.class.getSimpleName();
                        appManager.appsListeners.remove(simpleName);
                    } else if (AppLocator.getSettingsRepository().getInt(R.string.pref_key_drawer_style, 0) == 1) {
                        AppLocator.getAppManager().appsListeners.remove("AppDrawerPage");
                    }
                    // Posted, so recreate runs after this callback has returned.
                    this.mainHandler.post(this::recreate);
                }
            }
            if (requestCode == 14) {
                // The count is reloaded from LaunchPrefs before the ad check below.
                this.launchCount = LaunchPrefs.getLaunchCount(this);
            }
            if (!this.restartPending) {
                showAdOrProceed();
            }
        }
        // If storage access is now granted, the three folders are created when missing and the
        // process then ends with System.exit(0). Without access, a denial toast shows.
        if (requestCode == 11) {
            if (FileUtils.hasStoragePermission(this, -1)) {
                if (!new File("/sdcard/Documents").exists()) {
                    FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), "Documents");
                }
                if (!FileUtils.getMusicDir().exists()) {
                    FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), "Music");
                }
                if (!new File("/sdcard/.Launcher Trash").exists()) {
                    FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), ".Launcher Trash");
                }
                System.exit(0);
                return;
            }
            FileUtils.showToast(this, getString(R.string.requested_permission_denied));
        }
    }

    /**
     * Window flags and system-bar settings are applied before setContentView, and the API 29 and
     * below insets are requested again right after it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        this.window = window;
        // Content lays out behind the system bars; EdgeToEdge then makes the bars transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        EdgeToEdge.enable(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Stops the system from adding a contrast scrim behind the navigation bar.
            this.window.setNavigationBarContrastEnforced(false);
        }
        View decorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
        instance = this;
        View rootView = getLayoutInflater().inflate(R.layout.activity_home, null, false);
        // i and i2 hold the ID looked up at each step, so the exception names the first missing
        // view: i for views in the root layout, i2 for views inside the home include.
        int i = R.id.drawer_layout;
        DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // Breaking out of this block skips the include-level throw and reaches the root-level one,
        // which reports a missing minibar view.
        missingView:
        {
            if (drawerLayout != null) {
                i = R.id.home_include_layout;
                View homeInclude = rootView.findViewById(R.id.home_include_layout);
                if (homeInclude != null) {
                    int i2 = R.id.appDrawerController;
                    AppDrawerController appDrawerController = homeInclude.findViewById(R.id.appDrawerController);
                    if (appDrawerController != null) {
                        i2 = R.id.background_frame;
                        FrameLayout backgroundFrame = homeInclude.findViewById(R.id.background_frame);
                        if (backgroundFrame != null) {
                            i2 = R.id.desktop;
                            Desktop desktop = homeInclude.findViewById(R.id.desktop);
                            if (desktop != null) {
                                i2 = R.id.desktopIndicator;
                                PagerIndicator pagerIndicator = homeInclude.findViewById(R.id.desktopIndicator);
                                if (pagerIndicator != null) {
                                    i2 = R.id.desktop_option;
                                    DesktopOptionView desktopOptionView = homeInclude.findViewById(R.id.desktop_option);
                                    if (desktopOptionView != null) {
                                        i2 = R.id.dock;
                                        Dock dock = homeInclude.findViewById(R.id.dock);
                                        if (dock != null) {
                                            i2 = R.id.fragment_layout;
                                            LinearLayout fragmentLayout = homeInclude.findViewById(R.id.fragment_layout);
                                            if (fragmentLayout != null) {
                                                i2 = R.id.groupPopup;
                                                GroupPopupView groupPopupView = homeInclude.findViewById(R.id.groupPopup);
                                                if (groupPopupView != null) {
                                                    i2 = R.id.item_option;
                                                    ItemOptionView itemOptionView = homeInclude.findViewById(R.id.item_option);
                                                    if (itemOptionView != null) {
                                                        i2 = R.id.iv_splash;
                                                        if (homeInclude.findViewById(R.id.iv_splash) != null) {
                                                            i2 = R.id.leftDragHandle;
                                                            View leftDragHandle = homeInclude.findViewById(R.id.leftDragHandle);
                                                            if (leftDragHandle != null) {
                                                                i2 = R.id.lottie_animation;
                                                                LottieAnimationView lottieAnimationView = homeInclude.findViewById(R.id.lottie_animation);
                                                                if (lottieAnimationView != null) {
                                                                    i2 = R.id.manager_navigation_frame;
                                                                    NavigationView managerNavigationFrame = homeInclude.findViewById(R.id.manager_navigation_frame);
                                                                    if (managerNavigationFrame != null) {
                                                                        i2 = R.id.manager_status_frame;
                                                                        StatusView managerStatusFrame = homeInclude.findViewById(R.id.manager_status_frame);
                                                                        if (managerStatusFrame != null) {
                                                                            i2 = R.id.navigation_frame;
                                                                            NavigationView navigationFrame = homeInclude.findViewById(R.id.navigation_frame);
                                                                            if (navigationFrame != null) {
                                                                                i2 = R.id.rightDragHandle;
                                                                                View rightDragHandle = homeInclude.findViewById(R.id.rightDragHandle);
                                                                                if (rightDragHandle != null) {
                                                                                    i2 = R.id.rl_fragment_main;
                                                                                    RelativeLayout rlFragmentMain = homeInclude.findViewById(R.id.rl_fragment_main);
                                                                                    if (rlFragmentMain != null) {
                                                                                        i2 = R.id.rl_splash;
                                                                                        RelativeLayout rlSplash = homeInclude.findViewById(R.id.rl_splash);
                                                                                        if (rlSplash != null) {
                                                                                            i2 = R.id.searchBar;
                                                                                            SearchBar searchBar = homeInclude.findViewById(R.id.searchBar);
                                                                                            if (searchBar != null) {
                                                                                                i2 = R.id.status_frame;
                                                                                                StatusView statusFrame = homeInclude.findViewById(R.id.status_frame);
                                                                                                if (statusFrame != null) {
                                                                                                    // The include root must be a RelativeLayout; any
                                                                                                    // other type fails here with ClassCastException.
                                                                                                    RelativeLayout includeRoot = (RelativeLayout) homeInclude;
                                                                                                    DesktopLayoutBinding desktopLayoutBinding = new DesktopLayoutBinding(appDrawerController, backgroundFrame, desktop, pagerIndicator, desktopOptionView, dock, fragmentLayout, groupPopupView, itemOptionView, leftDragHandle, lottieAnimationView, managerNavigationFrame, managerStatusFrame, navigationFrame, rightDragHandle, rlFragmentMain, rlSplash, searchBar, statusFrame);
                                                                                                    i = R.id.minibar;
                                                                                                    MinibarView minibarView = rootView.findViewById(R.id.minibar);
                                                                                                    if (minibarView != null) {
                                                                                                        i = R.id.minibar_frame;
                                                                                                        FrameLayout minibarFrame = rootView.findViewById(R.id.minibar_frame);
                                                                                                        if (minibarFrame != null) {
                                                                                                            RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                                                                            this.layoutBinding = new HomeBinding(rootLayout, drawerLayout, desktopLayoutBinding, minibarView, minibarFrame);
                                                                                                            setContentView(rootLayout);
                                                                                                            // Insets are dispatched again on older versions once
                                                                                                            // the content is attached.
                                                                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                                                                                                ViewCompat.requestApplyInsets(this.layoutBinding.root);
                                                                                                            }
                                                                                                            try {
                                                                                                                // Falls back to AppObject.fallbackInstance when the
                                                                                                                // application object is not an AppObject.
                                                                                                                this.appObject = (AppObject) getApplication();
                                                                                                            } catch (Exception e) {
                                                                                                                this.appObject = AppObject.fallbackInstance;
                                                                                                            }
                                                                                                            this.preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                                                                            this.preferencesEditor = this.preferences.edit();
                                                                                                            this.launcherApps = (LauncherApps) getSystemService("launcherapps");
                                                                                                            this.userManager = (UserManager) getSystemService("user");
                                                                                                            // The locator is created here if nothing earlier
                                                                                                            // made it, before desktopItems reads its page model.
                                                                                                            if (AppLocator.instance == null) {
                                                                                                                AppLocator.instance = new AppContainer(this);
                                                                                                            }
                                                                                                            desktopItems = ((AppContainer) AppLocator.getInstance()).pageModel;
                                                                                                            this.launchCount = LaunchPrefs.getLaunchCount(this);
                                                                                                            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                                                                            adShownCount = defaultSharedPreferences.getInt("adShownCount", 0);
                                                                                                            try {
                                                                                                                // Picasso keeps one process-wide instance, and
                                                                                                                // setSingletonInstance throws when one is already
                                                                                                                // set, for example after the activity is recreated;
                                                                                                                // that error is only logged.
                                                                                                                Picasso.setSingletonInstance(new Picasso.Builder(new ConnectivityBlockingContext(this)).addRequestHandler(new AppIconRequestHandler(this)).build());
                                                                                                            } catch (Exception e) {
                                                                                                                Log.e("HomeActivity", "Error initializing Picasso", e);
                                                                                                            }
                                                                                                            if (adsEnabled) {
                                                                                                                // The ad SDK start and the billing connection are
                                                                                                                // both deferred 3 s on the main handler. The billing
                                                                                                                // setup then leads into the consent and ad path.
                                                                                                                this.mainHandler.postDelayed(() -> MobileAds.initialize(this, new SdkInitListener(this)), 3000L);
                                                                                                            }
                                                                                                            this.mainHandler.postDelayed(this::initBillingClient, 3000L);
                                                                                                            if (bundle != null) {
                                                                                                                // The restored flags let a recreated activity skip
                                                                                                                // the splash.
                                                                                                                this.firstLoad = bundle.getBoolean("isActivityLoadingFirstTime");
                                                                                                                this.lottieFinished = bundle.getBoolean("isLottieAnimationFinished");
                                                                                                            }
                                                                                                            FileUtils.applyColor(this.layoutBinding.homeIncludeLayout.searchBar, 0, false);
                                                                                                            int drawerBackgroundColor = LauncherPrefs.getInstance().getDrawerBackgroundColor();
                                                                                                            FileUtils.applyColor(this.layoutBinding.homeIncludeLayout.appDrawerController, drawerBackgroundColor, true);
                                                                                                            FileUtils.applyColor(this.layoutBinding.homeIncludeLayout.desktopOption, 0, true);
                                                                                                            // Theme "0" uses the light header colour for the
                                                                                                            // panel background.
                                                                                                            if (LauncherPrefs.getInstance().getTheme().equals("0")) {
                                                                                                                FileUtils.applyColor(this.layoutBinding.homeIncludeLayout.rlFragmentMain, ContextCompat.getColor(this, R.color.light_top_header), true);
                                                                                                            } else {
                                                                                                                // Opaque black, used for every theme except "0".
                                                                                                                FileUtils.applyColor(this.layoutBinding.homeIncludeLayout.rlFragmentMain, Color.BLACK, true);
                                                                                                            }
                                                                                                            // Queued on the root view, so it runs on the main
                                                                                                            // thread after onCreate returns.
                                                                                                            this.layoutBinding.root.post(new ActivityActionTask(this, 1));
                                                                                                            if (this.firstLoad) {
                                                                                                                this.firstLoad = false;
                                                                                                                // Only on the first creation: applies any icon pack
                                                                                                                // from the launch intent and plays the splash.
                                                                                                                applyIconPackFromIntent(getIntent());
                                                                                                                this.layoutBinding.homeIncludeLayout.lottieAnimation.playAnimation();
                                                                                                                this.layoutBinding.homeIncludeLayout.lottieAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                                                                                                    @Override
                                                                                                                    public final void onAnimationCancel(Animator animator) {
                                                                                                                        HomeActivity homeActivity = HomeActivity.this;
                                                                                                                        HomeBinding binding = homeActivity.layoutBinding;
                                                                                                                        if (binding != null) {
                                                                                                                            binding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
                                                                                                                            homeActivity.layoutBinding.homeIncludeLayout.rlSplash.removeAllViews();
                                                                                                                        }
                                                                                                                        homeActivity.lottieFinished = true;
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public final void onAnimationEnd(Animator animator) {
                                                                                                                        HomeActivity homeActivity = HomeActivity.this;
                                                                                                                        homeActivity.layoutBinding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
                                                                                                                        homeActivity.layoutBinding.homeIncludeLayout.rlSplash.removeAllViews();
                                                                                                                        if (AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__gesture_notifications, false)) {
                                                                                                                            homeActivity.startGestureNotifications();
                                                                                                                        }
                                                                                                                        homeActivity.lottieFinished = true;
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public final void onAnimationRepeat(Animator animator) {
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public final void onAnimationStart(Animator animator) {
                                                                                                                    }
                                                                                                                });
                                                                                                            } else {
                                                                                                                // A restored activity removes the splash at once.
                                                                                                                this.layoutBinding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
                                                                                                                this.layoutBinding.homeIncludeLayout.rlSplash.removeAllViews();
                                                                                                            }
                                                                                                            // The widget manager, host and loader are ready
                                                                                                            // before setupHome runs 500 ms later.
                                                                                                            appWidgetManager = AppWidgetManager.getInstance(this);
                                                                                                            appWidgetHost = new LauncherWidgetHost(getApplicationContext(), R.id.app_widget_host);
                                                                                                            widgetLoader = new WidgetHostListener(this);
                                                                                                            this.mainHandler.postDelayed(this::setupHome, 500L);
                                                                                                            // Registered with this activity as lifecycle owner,
                                                                                                            // so the callback is active only while the activity
                                                                                                            // is started.
                                                                                                            getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
                                                                                                            return;
                                                                                                        }
                                                                                                    }
                                                                                                    break missingView;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(homeInclude.getResources().getResourceName(i2)));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
        try {
            AppManager.getInstance(this).cancelPendingLoads();
        } catch (Exception e) {
            Log.e("HomeActivity", "Error cancelling AppManager loads", e);
        }
        try {
            ExecutorService executorService = this.executor;
            if (executorService != null) {
                executorService.shutdown();
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "Error shutting down executor", e);
        }
        try {
            if (this.widgetHostListening) {
                stopWidgetHost();
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "Error stopping WidgetHost", e);
        }
        AppUpdateReceiver appUpdateReceiver = this.appUpdateReceiver;
        if (appUpdateReceiver != null) {
            try {
                unregisterReceiver(appUpdateReceiver);
                this.appUpdateReceiver = null;
            } catch (Exception e) {
                Log.e("HomeActivity", "Error unregistering _appUpdateReceiver", e);
            }
        }
        ShortcutReceiver shortcutReceiver = this.shortcutReceiver;
        if (shortcutReceiver != null) {
            try {
                unregisterReceiver(shortcutReceiver);
                this.shortcutReceiver = null;
            } catch (Exception e) {
                Log.e("HomeActivity", "Error unregistering _shortcutReceiver", e);
            }
        }
        WidgetHostCompat widgetHostCompat = this.timeChangedReceiver;
        if (widgetHostCompat != null) {
            try {
                unregisterReceiver(widgetHostCompat);
                this.timeChangedReceiver = null;
            } catch (Exception e) {
                Log.e("HomeActivity", "Error unregistering _timeChangedReceiver", e);
            }
        }
        try {
            if (this.usbReceiverRegistered) {
                unregisterReceiver(this.usbReceiver);
                this.usbReceiverRegistered = false;
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "Error unregistering usbReceiver", e);
        }
        LauncherPrefs.getInstance().prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIconPackFromIntent(intent);
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setThemeResId(R.style.AlertDialogCustom).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            if (!new File("/sdcard/Documents").exists()) {
                FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), "Documents");
            }
            if (!FileUtils.getMusicDir().exists()) {
                FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), "Music");
            }
            if (!new File("/sdcard/.Launcher Trash").exists()) {
                FileUtils.createDirectory(this, Environment.getExternalStorageDirectory().getPath(), ".Launcher Trash");
            }
            showHome();
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            return;
        }
        billingResult.getResponseCode();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
        instance = this;
        if (settingsRepository.getBoolean(R.string.pref_key__gesture_notifications, false) && this.lottieFinished) {
            startGestureNotifications();
        }
        resetHomeState();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            super.onSaveInstanceState(bundle);
            bundle.putBoolean("isActivityLoadingFirstTime", this.firstLoad);
            bundle.putBoolean("isLottieAnimationFinished", this.lottieFinished);
        } catch (Exception e) {
            Log.e("HomeActivity", "Error in onSaveInstanceState", e);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.equals(getString(R.string.pref_key__desktop_orientation))) {
            applyOrientationSetting();
        }
    }

    @Override
    public final void onStart() {
        if (!this.widgetHostListening) {
            this.widgetHostListening = true;
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                myLooper.getQueue().addIdleHandler(new HomeIdleHandler(this));
            }
        }
        super.onStart();
        instance = this;
    }

    @Override
    public final void onStop() {
        // Stops widget-host listening while the activity is stopped; onStart arms it again.
        stopWidgetHost();
        super.onStop();
    }

    /**
     * The deferred start step, posted 500 ms after onCreate: sets up the desktop, dock, drawer,
     * search bar and minibar, and registers the receivers and the orientation listener. On first
     * start (empty dock) the default dock apps are added once the app list has loaded.
     */
    public final void setupHome() {
        // This step runs 500 ms after onCreate, so the activity may already be ending.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DesktopLayoutBinding home = this.layoutBinding.homeIncludeLayout;
        home.desktop.setDesktopListener(this);
        home.desktop.initPages();
        // The indicator follows the desktop pages, so the pages are built first.
        home.desktopIndicator.setViewPager(home.desktop);
        home.dock.initItems();
        // The drawer receives the views it animates against and the callback that clears its
        // search.
        home.appDrawerController.init(home.desktop, home.searchBar, home.dock, home.desktopIndicator, this.drawerVisibilityCallback);
        refreshSearchBar();
        updatePageIndicator(true);
        updateDockVisibility(false);
        updateSearchBarVisibility(false);
        setupMinibar();
        // The minibar drawer can be swiped open only when its setting is on; otherwise it stays
        // locked closed.
        this.layoutBinding.drawerLayout.setDrawerLockMode(LauncherPrefs.getInstance().getBoolean(R.string.pref_key__minibar_enable, true) ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.appUpdateReceiver = new AppUpdateReceiver();
        registerHomeReceiver(this.appUpdateReceiver, packageIntentFilter);
        this.shortcutReceiver = new ShortcutReceiver();
        registerHomeReceiver(this.shortcutReceiver, shortcutIntentFilter);
        this.timeChangedReceiver = new WidgetHostCompat(this);
        registerHomeReceiver(this.timeChangedReceiver, timeIntentFilter);
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        usbFilter.addAction("com.android.USB_PERMISSION");
        registerHomeReceiver(this.usbReceiver, usbFilter);
        // Recorded so onDestroy knows to unregister it.
        this.usbReceiverRegistered = true;
        LauncherPrefs.getInstance().prefs.registerOnSharedPreferenceChangeListener(this);
        applyOrientationSetting();
        // An empty dock means a first start: the default-dock handler is stored on AppManager
        // before reload is called.
        if (desktopItems.isDockEmpty()) {
            AppManager appManager = AppManager.getInstance(this);
            appManager.defaultDockTask = UpdateSuccessHandler.of(this);
            appManager.reload();
        }
        this.ready = true;
    }

    /**
     * Receivers here also take other apps' broadcasts (INSTALL_SHORTCUT), which API 33 and up
     * require to be stated.
     */
    public final void registerHomeReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public final void incrementLaunchCount() {
        // Pre-increment, so the stored value equals the new count.
        LaunchPrefs.setLaunchCount(this, ++this.launchCount);
    }

    /**
     * Each call builds a new fragment with name and path arguments and replaces whatever is in the
     * panel container under tag "fragment". The transaction is added to the back stack and
     * committed allowing state loss.
     */
    public final void openManagerFragment(String name, String path) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        this.managerFragment = new FileManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("path", path);
        this.managerFragment.setArguments(bundle);
        transaction.replace(this.layoutBinding.homeIncludeLayout.fragmentLayout.getId(), this.managerFragment, "fragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final AppDrawerController getAppDrawerController() {
        return this.layoutBinding.homeIncludeLayout.appDrawerController;
    }

    public final Desktop getDesktop() {
        return this.layoutBinding.homeIncludeLayout.desktop;
    }

    public final DesktopOptionView getDesktopOption() {
        return this.layoutBinding.homeIncludeLayout.desktopOption;
    }

    public final Dock getDock() {
        return this.layoutBinding.homeIncludeLayout.dock;
    }

    public final ItemOptionView getItemOption() {
        return this.layoutBinding.homeIncludeLayout.itemOption;
    }

    public final RelativeLayout getFragmentLayout() {
        return this.layoutBinding.homeIncludeLayout.rlFragmentMain;
    }

    public final SearchBar getSearchBar() {
        return this.layoutBinding.homeIncludeLayout.searchBar;
    }

    /**
     * Returns the home screen to rest. A set skipResume skips the whole call once. Otherwise it
     * clears search, closes the group popup, the item options and the minibar drawer. Then it
     * undoes only the first of these that applies: desktop edit mode (by clicking the current
     * page), an open app drawer, or a page other than 0 (jumping to the saved default position).
     */
    public final void resetHomeState() {
        if (skipResume) {
            skipResume = false;
            return;
        }
        getSearchBar().reset();
        this.layoutBinding.homeIncludeLayout.groupPopup.dismiss();
        getItemOption().hide();
        this.layoutBinding.drawerLayout.closeDrawers();
        if (getDesktop().getInEditMode()) {
            getDesktop().getCurrentPage().performClick();
        } else if (getAppDrawerController().opened) {
            hideAppDrawer();
        } else if (getDesktop().getCurrentItem() != 0) {
            PreferenceStore settingsRepository = AppLocator.getSettingsRepository();
            getDesktop().setCurrentItem(settingsRepository.getPosition(R.string.pref_key__desktop_current_position, 0));
        }
    }

    /**
     * State 1 is PURCHASED, so pending purchases are ignored. An unacknowledged purchase is
     * acknowledged. If remove_ads is in the product list, adRemoved is set and stored at once,
     * without waiting for the acknowledgement.
     */
    public final void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams build = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                this.billingClient.acknowledgePurchase(build, this.acknowledgeListener);
            }
            List<String> products = purchase.getProducts();
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).equals("remove_ads")) {
                    adRemoved = true;
                    SharedPreferences.Editor edit = getPreferences(0).edit();
                    edit.putBoolean("isAdRemoved", adRemoved);
                    edit.apply();
                }
            }
        }
    }
}
