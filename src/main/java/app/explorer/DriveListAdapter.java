/*
 * Shows storage volumes as fm_drive_item rows and, on a tap, points the FileManagerFragment at the
 * chosen volume. Binding fills the icon, the name and the absolute root path, and colours the
 * heading and path text from the theme: "0" is light and any other value dark. DriveClickListener
 * then sets rootDir, switches the fragment to its file list, loads the volume root with a null
 * second argument, and updates the title bar. Both classes share the drives list: the listener
 * indexes the same list that was bound.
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

import app.appmanager.LauncherPrefs;
import app.filemanager.FileManagerFragment;
import app.model.StorageItem;

/**
 * Drive rows of the file manager's home view, one per storage volume: icon, label and root path.
 * A tap makes that volume the fragment's rootDir and lists its root.
 */
public final class DriveListAdapter extends RecyclerView.Adapter<DriveListAdapter.DriveHolder> {
    public final FileManagerFragment fragment;
    /**
     * Held by reference; the click listener indexes it at tap time, so its contents must match
     * what the rows show.
     */
    public final ArrayList<StorageItem> drives;

    public DriveListAdapter(FileManagerFragment fragment, ArrayList<StorageItem> drives) {
        this.fragment = fragment;
        this.drives = drives;
    }

    @NonNull
    @Override
    public DriveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_drive_item, parent, false);
        return new DriveHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DriveHolder holder, int position) {
        StorageItem item = drives.get(position);
        holder.iconView.setImageResource(item.iconRes);
        holder.nameView.setText(item.name);
        holder.pathView.setText(item.file.getAbsolutePath());
        // The theme is read once per bind, and that one flag picks the colours for both text
        // views.
        boolean light = "0".equals(LauncherPrefs.getInstance().getTheme());
        holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                light ? R.color.light_text_heading : R.color.dark_text_heading));
        holder.pathView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                light ? R.color.light_text_normal : R.color.dark_text_normal));
        // A new listener per bind carries the holder, so the position is looked up when the tap
        // happens.
        holder.itemView.setOnClickListener(new DriveClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return drives.size();
    }

    public static class DriveHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView pathView;

        public DriveHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.drive_icon);
            this.nameView = itemView.findViewById(R.id.drive_name);
            this.pathView = itemView.findViewById(R.id.drive_path);
        }
    }

    /**
     * Opens the tapped volume: it becomes rootDir (the volume a SAF grant is asked for), and its
     * root is listed under the volume's name.
     */
    public static final class DriveClickListener implements View.OnClickListener {
        public final DriveListAdapter adapter;
        public final DriveHolder holder;

        public DriveClickListener(DriveListAdapter adapter, DriveHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so a row that was shifted or recycled opens the
            // volume it now shows. NO_POSITION (-1) during a layout change, or an index past a
            // shrunk list, fails the bounds check and the tap is ignored.
            int position = holder.getAbsoluteAdapterPosition();
            if (position < 0 || position >= adapter.drives.size()) return;
            StorageItem item = adapter.drives.get(position);
            FileManagerFragment fragment = adapter.fragment;
            // The steps run in this order: rootDir is set, the file list is shown, and then the
            // volume root is loaded.
            fragment.rootDir = item.file;
            fragment.showFileList();
            fragment.loadDirectory(item.file, null);
            // A volume named "Internal storage" at /storage/emulated/0 gets that name as the title
            // and that path as the path text.
            fragment.titleText.setText(item.name);
            fragment.pathText.setText(item.file.getAbsolutePath());
            fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
        }
    }
}
