package app.appmanager;

import app.launcher.item.GroupAdapter;
import app.model.DesktopItem;

/**
 * Drag origin of an item: the item, the surface it comes from and the container that holds its
 * view (null when the drag starts in the app drawer).
 */
public final class ItemOrigin {
    public final DesktopItem item;
    public final ItemSource source;
    public final GroupAdapter owner;

    public ItemOrigin(DesktopItem item, ItemSource source, GroupAdapter owner) {
        this.item = item;
        this.source = source;
        this.owner = owner;
    }
}
