package app.drawer;

import android.app.Activity;
import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerPage;

import app.appmanager.FileUtils;

/**
 * Clear button of the drawer search: empties the field (which shows every app again), hides the
 * button and the keyboard.
 */
public final class ClearSearchClickListener implements View.OnClickListener {
    public final AppDrawerView drawer;
    /**
     * The paged drawer, when this clears its search; drawer is then null.
     */
    public final AppDrawerPage page;

    public ClearSearchClickListener(AppDrawerView pDrawer) {
        drawer = pDrawer;
        page = null;
    }

    public ClearSearchClickListener(AppDrawerPage pPage) {
        drawer = null;
        page = pPage;
    }

    @Override
    public void onClick(View view) {
        if (page != null) {
            page.searchField.setText("");
            if (page.context instanceof Activity) {
                FileUtils.hideKeyboard((Activity) page.context, page.searchField);
            }
            return;
        }
        drawer.searchField.setText("");
        drawer.clearButton.setVisibility(View.GONE);
        if (drawer.context instanceof Activity) {
            FileUtils.hideKeyboard((Activity) drawer.context, drawer.searchField);
        }
    }
}
