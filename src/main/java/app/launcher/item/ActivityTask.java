/*
 * Runnable that binds the given desktop item's widget when it runs, by passing the stored context
 * and item to WidgetHelper.bindWidget.
 */
package app.launcher.item;

import android.app.Activity;
import android.content.Context;

import com.sytenia.s20launcher.widget.WidgetHelper;

import app.model.DesktopItem;

public class ActivityTask implements Runnable {
	public final Context context;
	public final DesktopItem item;
	public ActivityTask(WidgetHelper widget, Context context, DesktopItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void run() {
		// The stored context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		WidgetHelper.bindWidget((Activity) this.context, this.item);
	}
}
