package app.launcher.item;

import android.view.View;

import app.model.DesktopItem;

/**
 * A container of item views on the home screen (a desktop page or the dock). A drag carries it as
 * the owner of the dragged view, and a group popup uses it to swap the group's view.
 */
public interface GroupAdapter {
    /**
     * Removes the item view and frees the cells it took.
     */
    void removeItem(View view);

    /**
     * Creates the view of the item and places it at cell (x, y); null when the item cannot be
     * shown (for example its app is gone) or the cells are taken.
     */
    View addItem(DesktopItem item, int x, int y);

    /**
     * Saves the item under this container's page and location.
     */
    void saveItem(DesktopItem item);
}
