package app.appmanager;

import java.util.Comparator;

import app.model.AppEntry;

/**
 * Total order of the full app list: label ignoring case, then package, then activity class.
 */
public class AppOrderComparator implements Comparator<AppEntry> {
    @Override
    public int compare(AppEntry a, AppEntry b) {
        int result = a.label.compareToIgnoreCase(b.label);
        if (result == 0) {
            result = a.packageName.compareTo(b.packageName);
        }
        if (result == 0) {
            result = a.className.compareTo(b.className);
        }
        return result;
    }
}
