package drawer;

import java.util.List;

import app.listeners.AppListCallback;
import app.model.AppEntry;

import com.sytenia.s20launcher.widget.AppDrawerPage;

/**
 * Refills the paged drawer whenever the app list is loaded or its icons change, keeping the search.
 */
public final class DrawerListener implements AppListCallback {
    public final AppDrawerPage page;

    public DrawerListener(AppDrawerPage page) {
        this.page = page;
    }

    @Override
    public void onAppsUpdated(List<AppEntry> apps) {
        page.filterApps(page.query);
    }
}
