package app.drawer;

import android.app.Activity;
import android.view.View;

import app.appmanager.FileUtils;

/**
 * Clear button of the drawer search: empties the field (which shows every app again), hides the
 * button and the keyboard.
 */
public final class ClearSearchClickListener implements View.OnClickListener {
    public final AppDrawerView drawer;

    public ClearSearchClickListener(AppDrawerView pDrawer) {
        drawer = pDrawer;
    }

    @Override
    public void onClick(View view) {
        drawer.searchField.setText("");
        drawer.clearButton.setVisibility(View.GONE);
        if (drawer.context instanceof Activity) {
            FileUtils.hideKeyboard((Activity) drawer.context, drawer.searchField);
        }
    }
}
