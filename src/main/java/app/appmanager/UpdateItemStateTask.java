/*
 * Runnable that writes the item's visibility state into the state column of the home rows whose
 * time equals item.time.
 */
package app.appmanager;

import android.content.ContentValues;

import app.model.DesktopItem;

// Update the stored state of an item
public class UpdateItemStateTask implements Runnable {
    public final AppDrawerPageModel db;
    public final DesktopItem item;
    public final ItemVisibility state;

    public UpdateItemStateTask(AppDrawerPageModel db, DesktopItem item, ItemVisibility state) {
        this.db = db;
        this.item = item;
        this.state = state;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The state is stored as the enum ordinal, so reordering the ItemVisibility constants
        // changes what existing rows mean.
        values.put("state", state.ordinal());
        db.getDatabase().update("home", values, "time = " + item.time, null);
    }
}
