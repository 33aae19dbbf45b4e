/*
 * Binds a list of AppEntry categories to fm_category_item tiles. Each bind sets the tile's icon
 * and label, colours the label by the current theme, and attaches a new SidebarClickListener. That
 * listener is given both this adapter and the holder. The constructor keeps the caller's list by
 * reference rather than copying it.
 */
package app.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.LauncherPrefs;
import app.filemanager.FileManagerFragment;
import app.model.AppEntry;

/**
 * Category tiles of the file manager's home view (Desktop, Documents, Downloads ...): an icon over
 * a label. A tap goes to SidebarClickListener, which matches the label.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    public final FileManagerFragment fragment;
    /**
     * The caller's own list; binding and getItemCount read it directly, so changes to it need a
     * notify call on this adapter.
     */
    public final List<AppEntry> categories;

    public CategoryAdapter(FileManagerFragment fragment, ArrayList<AppEntry> categories) {
        this.fragment = fragment;
        this.categories = categories;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_category_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        AppEntry entry = categories.get(position);
        holder.iconView.setImageDrawable(entry.icon);
        holder.labelView.setText(entry.label);
        // Theme "0" is the light palette; any other value is dark.
        int color = "0".equals(LauncherPrefs.getInstance().getTheme())
                ? R.color.light_text_heading : R.color.dark_text_heading;
        // The colour is resolved on every bind, so rows bound after a theme change pick up the new
        // one; it is resolved against the item view's context.
        holder.labelView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
        // A fresh listener is set on each bind because holders are recycled; it receives the
        // holder rather than the entry.
        holder.itemView.setOnClickListener(new SidebarClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Finds the icon and label views once per inflated tile, so binding does no view lookups.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView labelView;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.category_icon);
            this.labelView = itemView.findViewById(R.id.category_label);
        }
    }
}
