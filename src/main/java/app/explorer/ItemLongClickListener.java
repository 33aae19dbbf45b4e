/*
 * Turns on selection mode when a row is long-pressed and marks that row as the fragment's selected
 * item. It then refreshes the whole list so every row shows its checkbox.
 */
package app.explorer;

import android.view.View;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;

public final class ItemLongClickListener implements View.OnLongClickListener {
    
    public final FileAdapter adapter;
    public final FileAdapter.ViewHolder holder;

    public ItemLongClickListener(FileAdapter adapter, FileAdapter.ViewHolder holder) {
        this.adapter = adapter; this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAbsoluteAdapterPosition();
        if (position >= 0 && position < adapter.items.size()) {
            FileManagerFragment fragment = adapter.fragment;
            // Set before the long-clickable check, so it stays on even when no refresh happens
            // below. Checkboxes then appear on the next bind.
            fragment.fileAdapter.selectionMode = true;
            if (fragment.fileRecycler.isLongClickable()) {
                fragment.rootView.setSelected(true);
                fragment.selectedItem = fragment.fileAdapter.items.get(position);
                // A restricted item is recorded as selectedItem but is neither marked selected nor
                // made the share target.
                if (!FileUtils.isRestricted(fragment.selectedItem.file)) {
                    fragment.shareFile = fragment.selectedItem.file;
                    fragment.selectedItem.selected = true;
                    fragment.fileAdapter.notifyDataSetChanged();
                }
            }
        }
        // Always consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
