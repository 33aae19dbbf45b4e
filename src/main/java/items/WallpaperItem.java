package items;

/**
 * One row of a store page: a title and the package it offers. A row is refreshed when that
 * package is installed or removed.
 */
public class WallpaperItem {
    public final String title;
    public final String packageName;

    public WallpaperItem(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }
}
