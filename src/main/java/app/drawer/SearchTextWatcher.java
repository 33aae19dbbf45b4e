package app.drawer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the drawer grid as the search text changes; the clear button shows while there is text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final AppDrawerView drawer;

    public SearchTextWatcher(AppDrawerView pDrawer) {
        drawer = pDrawer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        drawer.adapter.filter(s);
        drawer.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
