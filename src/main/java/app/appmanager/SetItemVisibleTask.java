/*
 * Runnable that passes the item and its visible flag to AppDrawerPageModel.removeItem, with true
 * as the third argument.
 */
package app.appmanager;

import app.model.DesktopItem;

public class SetItemVisibleTask implements Runnable {
    public final AppDrawerPageModel db;
    public final DesktopItem item;
    public final boolean visible;

    public SetItemVisibleTask(AppDrawerPageModel db, DesktopItem item, boolean visible) {
        this.db = db;
        this.item = item;
        this.visible = visible;
    }

    @Override
    public void run() {
        db.removeItem(item, visible, true);
    }
}
