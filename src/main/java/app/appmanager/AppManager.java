package app.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.UpdateSuccessHandler;
import app.icons.AppIconRequestHandler;
import app.launcher.item.ConnectivityBlockingContext;
import app.listeners.AppChangeListener;
import app.listeners.AppListCallback;
import app.listeners.RemovedAppsListener;
import app.model.AppEntry;
import app.model.DesktopItem;

/**
 * Owns the app list. Loading and icon-pack work run on one background thread; list swaps and
 * listener calls are posted to the main thread.
 */
public class AppManager {
    // Class data members
    public static AppManager instance;
    public final Context context;
    public final ExecutorService executor; // Single executor for all background tasks
    public final Handler mainHandler;
    public final PackageManager packageManager;
    public final UserManager userManager;
    public final LauncherApps launcherApps;
    public final HashMap<String, String> labelCache; // Cache for app labels
    /**
     * Volatile because it is set on the main thread and read on the executor and in Picasso
     * callbacks.
     */
    public volatile boolean cancelled = false; // Flag for cancellation
    public final Set<Target> iconTargets; // Track active Picasso targets
    public final Object lock = new Object(); // For thread safety
    /**
     * Raised on each reload; icon callbacks carrying an older value drop their result.
     */
    public int loadId = 0; // ID for tracking load operations

    // App data lists
    public ArrayList<AppEntry> apps = new ArrayList<>();
    public final ConcurrentHashMap<String, AppEntry> appMap = new ConcurrentHashMap<>();
    /**
     * Holds every loaded app, hidden ones included.
     */
    public ArrayList<AppEntry> allApps = new ArrayList<>();

    public final HashMap<Object, AppListCallback> appsListeners = new HashMap<>();
    public final HashMap<Object, AppChangeListener> removedAppsListeners = new HashMap<>();
    
    // Tasks
    public Future<?> loadTask;
    public UpdateSuccessHandler defaultDockTask;

    public int iconSize;

    /**
     * The context of the first call is kept for the life of the process; later arguments are
     * ignored.
     */
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    public AppManager(Context context) {
        // With a single thread, the app load and the icon-pack load never run at the same time.
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.labelCache = new HashMap<>();
        this.context = context;
        this.cancelled = false;
        this.packageManager = context.getPackageManager();
        this.iconTargets = java.util.Collections.synchronizedSet(new HashSet<>());
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Installs and removals reload the list (and auto-add new apps to the desktop).
        if (launcherApps != null) {
            launcherApps.registerCallback(new PackageChangeCallback(this), mainHandler);
        }
        // Apps gone on a reload lose their desktop and dock items.
        removedAppsListeners.put(RemovedAppsListener.class.getSimpleName(), new RemovedAppsListener(this));

        // Initial load on the background executor
        executor.execute(() -> {
            try {
                Thread.sleep(100);
                if (!cancelled) {
                    reload();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /**
     * Iterating a synchronizedSet requires holding its own lock, as done here.
     */
    public void cancelPendingLoads() {
        cancelled = true;
        synchronized (iconTargets) {
            for (Target target : iconTargets) {
                Picasso.get().cancelRequest(target);
            }
            iconTargets.clear();
        }
    }

    /**
     * Returns null when the intent resolves to nothing or loading fails; the entry is always for
     * the current user.
     */
    public AppEntry createAppFromIntent(Intent intent) {
        try {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            AppEntry app = new AppEntry(0);
            app.icon = resolveInfo.loadIcon(packageManager);
            app.label = resolveInfo.loadLabel(packageManager).toString();
            app.packageName = resolveInfo.activityInfo.packageName;
            app.className = resolveInfo.activityInfo.name;
            app.user = new AppUser(null);
            return app;
        } catch (Exception e) {
            Log.e("AppManager", "Error creating app from intent: " + intent, e);
            return null;
        }
    }

    public AppEntry findAppByIntent(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            // The key is ComponentName.toString(), so it only matches if getComponentString builds
            // the same form.
            String key = intent.getComponent().toString();
            return appMap.get(key);
        }
        return null;
    }

    public AppEntry findAppForItem(DesktopItem item) {
        // Early validation
        if (item.intent == null || item.intent.getComponent() == null) {
            return null;
        }
        
        // Try to find matching app
        String componentKey = item.intent.getComponent().toString();
        AppEntry app = appMap.get(componentKey);
        // The map holds one profile of an app installed in two; the item's own profile (the
        // current user for APP, another for TWIN_APP) is then found in the list.
        boolean twin = item.type == DesktopItem.ItemType.TWIN_APP;
        if (app != null && twin != (app.user.getUserHandle().hashCode() != 0)) {
            for (AppEntry entry : apps) {
                if (twin == (entry.user.getUserHandle().hashCode() != 0) && entry.getComponentString().equals(componentKey)) {
                    app = entry;
                }
            }
        }
        // APP items match an entry for the component whatever its user.
        if (app != null && item.type == DesktopItem.ItemType.APP) {
            return app;
        }
        
        // TWIN_APP items match only an entry whose user handle has a nonzero hash.
        if (app != null && item.type == DesktopItem.ItemType.TWIN_APP) {
            if (app.user != null && app.user.getUserHandle().hashCode() != 0) {
                return app;
            }
            return null;
        }

        return null;
    }

    // Reload the app list in the background
    public synchronized void reload() {
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
            cancelPendingLoads();
        }

        // Reset after cancelPendingLoads so the new task is not stopped at once.
        cancelled = false;
        loadId++;
        loadTask = executor.submit(new AppLoadTask(this, loadId));
    }

    // This method applies icons to apps based on settings
    public static void applyIcons(AppManager manager) {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        boolean overrideIcons = false;

        // Check if icon pack exists
        if (!prefs.getIconPack().isEmpty()) {
            String packageName = prefs.getIconPack();
            PackageManager pm = manager.packageManager;
            try {
                // getPackageInfo throws when the package is not installed, which leaves
                // overrideIcons false.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                overrideIcons = true;
            } catch (Exception e) {
                overrideIcons = false;
            }
            if (overrideIcons) {
                manager.executor.execute(new LoadIconPackTask(manager, prefs));
                return; // Return immediately, icon pack loading will handle the rest
            }
        }

        // A pack name whose package is gone is cleared, so later calls skip the lookup.
        if (!prefs.getIconPack().isEmpty() && !overrideIcons) {
            prefs.setString(R.string.pref_key__icon_pack, "");
        }

        // Apply default apps icons
        applyDefaultAppsIcons(manager);
        manager.notifyListeners(manager.apps);

        // Reached only when no icon pack is in use (LoadIconPackTask does the same for a pack);
        // the task is cleared so it runs once.
        if (manager.defaultDockTask != null) {
            manager.defaultDockTask.addDefaultDockApps();
            manager.defaultDockTask = null;
        }
    }
    
    /**
     * Later matches override earlier ones. For example, an app labelled "phone" in a package
     * containing "messaging" gets the message icon. The "camera" and "message" label checks are
     * case-sensitive.
     */
    private static void applyDefaultAppsIcons(AppManager manager) {
        for (int i = 0; i < manager.apps.size(); i++) {
            AppEntry item = manager.apps.get(i);
            Context context = manager.context;
            Drawable icon = null;
            
            // Apply custom icons for common system apps
            if (item.label.equalsIgnoreCase("phone") || item.label.equalsIgnoreCase("dialler") || item.label.equalsIgnoreCase("dialer")) {
                if (context != null) {
                    icon = ContextCompat.getDrawable(context, R.drawable.dialer);
                }
            }
            if (item.packageName.contains("mms") || item.packageName.contains("messaging") || item.label.contains("message") || item.label.contains("messaging")) {
                if (context != null) {
                    icon = ContextCompat.getDrawable(context, R.drawable.message);
                }
            }
            if (item.label.equals("camera") || item.packageName.contains("camera")) {
                if (context != null) {
                    icon = ContextCompat.getDrawable(context, R.drawable.camera);
                }
            }
            if (item.packageName.equals("com.android.chrome")) {
                if (context != null) {
                    icon = ContextCompat.getDrawable(context, R.drawable.chrome);
                }
            }
            // The placeholders are drawn at the icon size, as the handler draws every other icon.
            if (icon != null) {
                item.icon = new BitmapDrawable(context.getResources(), FileUtils.scaleToBitmap(icon, manager.iconSize, manager.iconSize));
            }
        }
    }

    // Loads icons for all apps through Picasso
    public void loadIcons(int loadId) {
        Context context = this.context.getApplicationContext();
        
        // Ensure Picasso is properly initialized before submitting any requests
        synchronized (AppManager.class) {
            try {
                Picasso.get();
            } catch (IllegalStateException e) {
                // Picasso has no context yet; install a singleton
                try {
                    // Only the missing-context error installs a singleton; other
                    // IllegalStateExceptions leave Picasso as it was.
                    if (e.getMessage() != null && e.getMessage().contains("context == null")) {
                        Picasso.setSingletonInstance(new Picasso.Builder(new ConnectivityBlockingContext(context))
                                .addRequestHandler(new AppIconRequestHandler(context))
                                .build());
                    }
                } catch (Exception ex) {
                    Log.e("AppManager", "Error initializing Picasso singleton", ex);
                }
            }
        }
        
        // applyIcons runs once, when completed reaches this count (at once for an empty list). A load
        // that breaks early, or whose callbacks are dropped as stale, never reaches it.
        final int count = apps.size();
        final AtomicInteger completed = new AtomicInteger(0);
        // With no visible app there is no callback to wait for, so the listeners are told now.
        if (count == 0) {
            applyIcons(this);
        }

        for (AppEntry entry : apps) {
            // Check for cancellation
            if (cancelled) {
                break;
            }
            
            // Picasso holds Targets weakly, so iconTargets keeps each one reachable until its
            // callback runs.
            final Target iconTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The target is done once its callback runs, stale or not.
                    iconTargets.remove(this);
                    // Check cancellation and validity in all callbacks
                    if (cancelled || loadId != AppManager.this.loadId || !AppManager.this.apps.contains(entry)) {
                        return;
                    }

                    entry.icon = new BitmapDrawable(AppManager.this.context.getResources(), bitmap);

                    if (completed.incrementAndGet() == count) {
                        applyIcons(AppManager.this);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    iconTargets.remove(this);
                    // Check cancellation and validity in all callbacks
                    if (cancelled || loadId != AppManager.this.loadId || !AppManager.this.apps.contains(entry)) {
                        return;
                    }

                    // A failure counts toward completion so that one bad icon cannot block
                    // applyIcons; the entry keeps its old icon.
                    if (completed.incrementAndGet() == count) {
                        applyIcons(AppManager.this);
                    }
                }
            };
            
            iconTargets.add(iconTarget);
            // The URI carries component, user-handle hash and pixel size, so other profiles or
            // sizes are separate requests.
            String uri = ("appicon://" + entry.getComponentString() +
                    "?userHandle=" + entry.user.getUserHandle().hashCode() +
                    "&iconSize=" + iconSize);
                    
            Picasso.get()
                    .load(uri)
                    .into(iconTarget);
        }
    }

    // This method notifies all listeners about app list changes
    public void notifyListeners(ArrayList<AppEntry> apps) {
        // The callers shown here run it on the main thread.
        for (AppListCallback listener : appsListeners.values()) {
            listener.onAppsUpdated(apps);
        }
    }

}
