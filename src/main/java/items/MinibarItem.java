/*
 * Wraps one shortcut in a row item with a mutable enabled flag that the row's check box edits in
 * place. The shortcut's id is the item's adapter identifier, and the layout resource doubles as
 * the view type. Binding fills the holder's icon, label and check box from the item and rewires
 * its listeners for this item.
 */
package items;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import app.appmanager.ShortcutLauncher;

/**
 * A row of the minibar editor: the shortcut's icon and label, and a check box that says whether
 * the shortcut is in the minibar.
 */
public class MinibarItem extends AbstractItem<MinibarItem, MinibarItem.ViewHolder> {
    public final ShortcutLauncher.ShortcutInfo info;
    public boolean enabled;

    public MinibarItem(ShortcutLauncher.ShortcutInfo info, boolean enabled) {
        this.info = info;
        this.enabled = enabled;
        // The shortcut's id is the item's identifier in the adapter.
        withIdentifier(info.id);
    }

    @Override
    public int getType() {
        // Using the layout id as the type gives every row the same holder type.
        return R.layout.item_minibar;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_minibar;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.icon.setImageResource(info.icon);
        holder.label.setText(info.label);
        // The listener is cleared before setChecked. Otherwise a recycled holder's old listener
        // would write this item's state into the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(enabled);
        // From here on, ticking the box changes enabled on this item.
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> enabled = checked);
        // A tap anywhere on the row toggles the box, which fires the listener above.
        holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
    }

    /**
     * Holds the row's icon, label and check box.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
