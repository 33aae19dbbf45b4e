package app.drawer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerPage;

/**
 * Filters the drawer grid (or the paged drawer) as the search text changes; the clear button
 * shows while there is text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final AppDrawerView drawer;
    /**
     * The paged drawer, when this watches its search; drawer is then null.
     */
    public final AppDrawerPage page;

    public SearchTextWatcher(AppDrawerView pDrawer) {
        drawer = pDrawer;
        page = null;
    }

    public SearchTextWatcher(AppDrawerPage pPage) {
        drawer = null;
        page = pPage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (page != null) {
            page.query = s.toString();
            page.filterApps(page.query);
            page.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            return;
        }
        drawer.adapter.filter(s);
        drawer.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
