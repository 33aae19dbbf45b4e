package com.sytenia.s20launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sytenia.s20launcher.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: installed apps in Robolectric's package manager and
 * LauncherApps, starting HomeActivity as the manifest declares it, and running its looper.
 */
public final class Host {
    /** Stand-ins for installed apps: package, activity, label. */
    public static final String[][] APPS = {
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone"},
            {"com.android.messaging", "com.android.messaging.ui.ConversationListActivity", "Messages"},
            {"com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome"},
            {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera"},
            {"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator"},
    };

    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installApps() {
        for (String[] app : APPS) {
            installApp(app[0], app[1], app[2], Process.myUserHandle());
        }
    }

    /** Installs a launchable activity for the given user, as the package manager and LauncherApps show it. */
    public static LauncherActivityInfo installApp(String pkg, String cls, String label, UserHandle user) {
        Context context = context();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, null, user);
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        return launcherInfo;
    }

    /** Starts HomeActivity from the launcher intent and runs it until its splash is over and the apps are loaded. */
    public static ActivityController<HomeActivity> startHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        showWindow(controller.get());
        HomeActivity home = controller.get();
        runUntil(() -> home.ready && home.lottieFinished
                && !app.files.AppLocator.getAppManager().apps.isEmpty(), 20_000);
        return controller;
    }

    /** Robolectric leaves the window's app visibility off; Android turns it on when the activity shows. */
    public static void showWindow(Activity activity) {
        Object root = activity.getWindow().getDecorView().getParent();
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        idle(100);
    }

    /** Advances the main looper's clock by ms, letting background threads post meanwhile. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the condition holds or the (looper) time limit has passed. */
    public static boolean runUntil(BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The widths of the top icons of the list's rows (the drawer grid's apps). */
    public static List<Integer> iconWidths(ViewGroup list) {
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable icon = ((TextView) list.getChildAt(i)).getCompoundDrawables()[1];
            // A row whose icon has not loaded yet counts as 0 wide, so a wait on the widths goes on.
            widths.add(icon == null ? 0 : icon.getBounds().width());
        }
        return widths;
    }

    public static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
