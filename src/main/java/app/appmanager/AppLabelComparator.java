package app.appmanager;

import java.util.Comparator;

import app.model.AppEntry;

/**
 * Orders apps by label, ignoring case: the app drawer's order.
 */
public class AppLabelComparator implements Comparator<AppEntry> {
    @Override
    public int compare(AppEntry a, AppEntry b) {
        return a.label.compareToIgnoreCase(b.label);
    }
}
