package app.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.MenuBaseAdapter;

import app.model.PopupMenuItem;

/**
 * Rows of the file manager's popup menus (options and file operations): icon and title, in the
 * text and background colours of the current theme.
 */
public final class PowerMenuAdapter extends MenuBaseAdapter<PopupMenuItem> {
    public final int textColor;
    public final int bgColor;

    public PowerMenuAdapter(int textColor, int bgColor) {
        super();
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fm_menu_item, viewGroup, false);
        }
        PopupMenuItem item = (PopupMenuItem) getItem(index);
        ImageView icon = view.findViewById(R.id.menu_item_icon);
        TextView title = view.findViewById(R.id.menu_item_title);
        icon.setImageDrawable(item.icon);
        title.setText(item.title);
        title.setTextColor(textColor);
        view.setBackgroundColor(bgColor);
        // The base class wires the row's click to the menu's item listener.
        return super.getView(index, view, viewGroup);
    }
}
