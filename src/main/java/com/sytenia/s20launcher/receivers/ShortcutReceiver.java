/*
 * Turns an INSTALL_SHORTCUT broadcast into a shortcut DesktopItem and places it on the desktop.
 * onReceive builds the item, with loadIcon supplying its icon, then walks the pages from the
 * current one, wrapping round, asking each for its first free cell. The first page with room saves
 * the item through desktopItems and adds its view. The scan and the placement run under
 * HomeActivity.desktopLock.
 */
package com.sytenia.s20launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;

import java.util.List;

import app.appmanager.DesktopLocation;
import app.model.DesktopItem;

/**
 * Legacy INSTALL_SHORTCUT broadcast (HomeActivity.shortcutIntentFilter): the shortcut (intent,
 * name, icon) goes into the first free desktop cell, starting at the current page, and is saved.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        HomeActivity home = HomeActivity.instance;
        // Without the shortcut intent, a running home screen or its desktop, the broadcast is
        // ignored and nothing is saved.
        if (shortcutIntent == null || home == null || home.getDesktop() == null) {
            return;
        }
        DesktopItem item = new DesktopItem();
        item.type = DesktopItem.ItemType.SHORTCUT;
        item.intent = shortcutIntent;
        item.label = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // The icon may be null when the broadcast carries none.
        item.icon = loadIcon(context, intent);
        synchronized (HomeActivity.desktopLock) {
            Desktop desktop = home.getDesktop();
            List<CellContainer> pages = desktop.getPages();
            int current = desktop.getCurrentItem();
            for (int i = 0; i < pages.size(); i++) {
                // The modulo wraps the scan round to page 0; with 3 pages and current page 1 the
                // order is 1, 2, 0.
                int page = (current + i) % pages.size();
                Point cell = pages.get(page).nextFreeCell();
                if (cell != null) {
                    item.cellX = cell.x;
                    item.cellY = cell.y;
                    // The item is saved before its view is added, and the early return keeps it
                    // from being placed twice.
                    HomeActivity.desktopItems.placeItem(item, page, DesktopLocation.Desktop);
                    desktop.addItem(item, page);
                    return;
                }
            }
        }
        // Reached only when every page reported no free cell, so the shortcut is dropped.
        Log.w("ShortcutReceiver", "No free space for shortcut " + item.label);
    }

    /**
     * The shortcut's icon: a bitmap extra, or a resource of the sending app; null without one.
     */
    static Drawable loadIcon(Context context, Intent intent) {
        // A bitmap extra takes precedence over an icon resource.
        Bitmap bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        Intent.ShortcutIconResource resource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (resource != null) {
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(resource.packageName);
                // With null type and package, getIdentifier needs the fully qualified name
                // ("package:type/entry") and returns 0 when no such resource exists.
                int id = res.getIdentifier(resource.resourceName, null, null);
                if (id != 0) {
                    return ResourcesCompat.getDrawable(res, id, null);
                }
            } catch (Exception e) {
                Log.w("ShortcutReceiver", "No icon " + resource.resourceName, e);
            }
        }
        return null;
    }
}
