/*
 * Copies a row checkbox's checked state into the bound FileItem's selected flag, so the selection
 * outlives row recycling and rebinding.
 */
package app.explorer;

import android.widget.CompoundButton;

import app.model.FileItem;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    public final FileItem item;

    public CheckChangeListener(FileItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.selected = isChecked;
    }
}
