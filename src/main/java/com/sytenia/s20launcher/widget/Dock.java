package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.appmanager.DesktopLocation;
import app.appmanager.ItemSource;
import app.files.AppLocator;
import app.model.DesktopItem;

/**
 * One-row grid of items below the desktop, saved under DesktopLocation.Dock. Its items are read
 * from the page model and rebuilt whenever the app list changes, so their icons follow the apps.
 */
public class Dock extends CellContainer {
    public static final int COLUMNS = 4;

    public Dock(Context context) {
        this(context, null);
    }

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        location = DesktopLocation.Dock;
        source = ItemSource.DOCK;
        setGridSize(COLUMNS, 1);
    }

    /**
     * Shows the saved dock items and keeps them in step with the app list.
     */
    public void initItems() {
        loadItems();
        AppLocator.getAppManager().appsListeners.put(Dock.class.getSimpleName(), apps -> loadItems());
    }

    /**
     * Rebuilds the views from the saved items. Items whose app is not (yet) known stay out.
     */
    public void loadItems() {
        clearItems();
        if (HomeActivity.desktopItems == null) {
            return;
        }
        List<DesktopItem> items = HomeActivity.desktopItems.getDockItems();
        for (DesktopItem item : items) {
            addItem(item, item.cellX, item.cellY);
        }
    }

    /**
     * Removes every dock view. The saved items are not touched.
     */
    public void clearItems() {
        removeAllViews();
    }
}
