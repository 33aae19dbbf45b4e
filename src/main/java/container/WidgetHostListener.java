package container;

import android.appwidget.AppWidgetProviderInfo;
import android.util.Log;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;

import java.util.ArrayList;

import app.appmanager.DesktopLocation;
import app.appmanager.FileUtils;
import app.model.DesktopItem;

/**
 * Finishes adding a widget once its id is bound (request 100) or configured (request 101). A
 * provider with a configure activity gets it started once; then the widget is placed on the
 * current desktop page at the first free area its size needs, and saved.
 */
public final class WidgetHostListener {
    public final HomeActivity homeActivity;
    /**
     * Ids whose configure activity was started and has not yet come back.
     */
    public final ArrayList<Integer> configuring = new ArrayList<>();

    public WidgetHostListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void bindWidget(int appWidgetId) {
        AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info == null) {
            Log.w("WidgetHostListener", "No provider for widget " + appWidgetId);
            return;
        }
        if (info.configure != null && !configuring.contains(appWidgetId)) {
            configuring.add(appWidgetId);
            HomeActivity.appWidgetHost.startAppWidgetConfigureActivityForResult(homeActivity, appWidgetId, 0, 101, null);
            return;
        }
        configuring.remove(Integer.valueOf(appWidgetId));
        Desktop desktop = homeActivity.getDesktop();
        CellContainer page = desktop.getCurrentPage();
        DesktopItem item = new DesktopItem();
        item.type = DesktopItem.ItemType.WIDGET;
        item.widgetId = appWidgetId;
        item.label = info.loadLabel(homeActivity.getPackageManager());
        // The provider's minimum size in pixels, rounded up to whole cells and kept inside the grid.
        item.spanX = Math.max(1, Math.min(page.columns, (int) Math.ceil((double) info.minWidth / Math.max(1, page.getCellWidth()))));
        item.spanY = Math.max(1, Math.min(page.rows, (int) Math.ceil((double) info.minHeight / Math.max(1, page.getCellHeight()))));
        for (int y = 0; y < page.rows; y++) {
            for (int x = 0; x < page.columns; x++) {
                if (page.isAreaFree(x, y, item.spanX, item.spanY)) {
                    item.cellX = x;
                    item.cellY = y;
                    int pageIndex = desktop.getCurrentItem();
                    HomeActivity.desktopItems.placeItem(item, pageIndex, DesktopLocation.Desktop);
                    desktop.addItem(item, pageIndex);
                    return;
                }
            }
        }
        // No room on this page: the id is given back so it does not stay bound to nothing.
        HomeActivity.appWidgetHost.deleteAppWidgetId(appWidgetId);
        FileUtils.showToast(homeActivity, R.string.toast_not_enough_space);
    }
}
