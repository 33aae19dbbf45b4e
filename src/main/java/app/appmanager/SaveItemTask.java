/*
 * Background upsert of a desktop item into the home table, keyed by the item's time value.
 */
package app.appmanager;

import android.database.Cursor;

import app.model.DesktopItem;

// Save item to the database
public class SaveItemTask implements Runnable {
    public final AppDrawerPageModel db;
    public final DesktopItem item;
    public final int page;
    public final DesktopLocation location;

    public SaveItemTask(AppDrawerPageModel db, DesktopItem item, int page, 
                       DesktopLocation location) {
        this.db = db;
        this.item = item;
        this.page = page;
        this.location = location;
    }

    @Override
    public void run() {
        Cursor cursor = db.getDatabase().rawQuery("SELECT * FROM home WHERE time = " + item.time, null);
        // Zero matching rows inserts the item, and exactly one row is removed and re-added with
        // the new page and location. Two or more rows leave the table unchanged.
        if (cursor.getCount() == 0) {
            db.addItem(item, page, location);
        } else if (cursor.getCount() == 1) {
            db.removeItem(item, false, false);
            db.addItem(item, page, location);
        }
        cursor.close();
    }
}
