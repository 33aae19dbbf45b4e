package app.appmanager;

/**
 * Where a stored item lives. The ordinal is saved in the "desktop" column of the home table, so
 * the order must not change.
 */
public enum DesktopLocation {
    Desktop,
    Dock
}
