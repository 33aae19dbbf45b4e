package app.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the file manager's popup menus: a title and an icon.
 */
public class PopupMenuItem {
    public final String title;
    public final Drawable icon;

    public PopupMenuItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
