/*
 * Matches a drawer item's label against the search text, ignoring case. It matches by prefix or by
 * substring as the search setting chooses (prefix by default), and empty text matches every item.
 */
package app.drawer;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.IItemAdapter;

import app.files.AppLocator;
import app.launcher.item.IconLabelItem;

public final class AppSearchFilter implements IItemAdapter.Predicate {
    @Override
    public final boolean filter(IItem item, CharSequence pConstraint) {
        IconLabelItem iconLabelItem = (IconLabelItem) item;
        if (pConstraint.length() == 0) return true;
        String query = pConstraint.toString().toLowerCase();
        boolean matchStart = AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__search_bar_starts_with, true);
        String label = iconLabelItem.label;
        // For example, query "cam" matches "Camera" in both modes, while "era" matches it only in
        // substring mode.
        if (matchStart) {
            return label.toLowerCase().startsWith(query);
        }
        return label.toLowerCase().contains(query);
    }
}
