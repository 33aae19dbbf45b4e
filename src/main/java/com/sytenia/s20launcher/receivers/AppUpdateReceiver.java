package com.sytenia.s20launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.appmanager.AppManager;

/**
 * Package broadcasts (added, removed, changed; HomeActivity.packageIntentFilter): the app list is
 * reloaded, and a package gone from it loses its desktop and dock rows (RemovedAppsListener). Below
 * API 26, where PackageChangeCallback does not, a new package is auto-added to the desktop 1 s later.
 */
public class AppUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        AppManager.getInstance(context).reload();
        if (packageName == null || replacing) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                HomeActivity home = HomeActivity.instance;
                if (home != null) {
                    home.addAppToDesktop(packageName, Process.myUserHandle());
                }
            }, 1000);
        }
    }
}
