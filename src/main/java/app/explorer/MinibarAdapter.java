/*
 * A ListView adapter for minibar shortcut rows. getView reuses convertView when one is given, and
 * otherwise inflates item_minibar_row. It then sets the icon resource and label of the
 * ShortcutInfo at that position. Item ids are taken from each shortcut's own id.
 */
package app.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.appmanager.ShortcutLauncher;

/**
 * Rows of the minibar side drawer: each shortcut's icon and label.
 */
public final class MinibarAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<ShortcutLauncher.ShortcutInfo> items;

    public MinibarAdapter(Context context, ArrayList<ShortcutLauncher.ShortcutInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the shortcut itself, not from its position, so it stays with the item
        // when the list order changes.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled row. Both views are overwritten below, so a
        // reused row never keeps an old icon or label.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_minibar_row, parent, false);
        }
        ShortcutLauncher.ShortcutInfo info = items.get(position);
        ((ImageView) view.findViewById(R.id.minibar_row_icon)).setImageResource(info.icon);
        ((TextView) view.findViewById(R.id.minibar_row_label)).setText(info.label);
        return view;
    }
}
