package app.appmanager;

/**
 * The surface an item view or a drag comes from.
 */
public enum ItemSource {
    DESKTOP,
    DOCK,
    DRAWER
}
