/*
 * Long-press handler for a desktop item. When the settings do not lock the desktop, it optionally
 * vibrates for gesture feedback and starts a drag of the item through DragUtils.
 */
package app.launcher.item;

import android.view.View;

import com.sytenia.s20launcher.widget.WidgetHelper;

import app.appmanager.DragUtils;
import app.appmanager.FileUtils;
import app.appmanager.ItemSource;
import app.model.DesktopItem;
import app.files.AppLocator;

public class LaunchLongClickListener implements View.OnLongClickListener {
	public final WidgetHelper widget;
	public final DesktopItem item;
	public final GroupAdapter owner;

	public LaunchLongClickListener(WidgetHelper widget, DesktopItem item, GroupAdapter owner) {
		this.widget = widget;
		this.item = item;
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		if (AppLocator.getSettingsRepository().isDesktopLocked()) {
			// Returning false leaves the long press unconsumed, so a locked desktop starts no
			// drag.
			return false;
		}
		if (AppLocator.getSettingsRepository().isGestureFeedback()) {
			FileUtils.vibrate(view);
		}

		// The drag is marked as coming from the desktop and carries the widget's owner.
		DragUtils.startDrag(widget, item, ItemSource.DESKTOP, owner);

		// True consumes the long press once the drag has started.
		return true;
	}
}
