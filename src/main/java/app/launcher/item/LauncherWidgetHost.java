/*
 * AppWidgetHost that builds a SafeWidgetHostView for each hosted widget instead of the default
 * view. Each view gets a GestureDetector driven by LongPressGestureListener, so a long press on a
 * widget can be detected.
 */
package app.launcher.item;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.GestureDetector;

import app.drawer.LongPressGestureListener;
import app.drawer.SafeWidgetHostView;

/**
 * Widget host whose views detect gestures.
 */
public class LauncherWidgetHost extends AppWidgetHost {

	public LauncherWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		SafeWidgetHostView hostView = new SafeWidgetHostView(context);
		hostView.gestureDetector = new GestureDetector(context, new LongPressGestureListener(hostView));
 		// The view is made clickable and focusable, including in touch mode, so it takes touches
 		// and focus itself.
 		hostView.setClickable(true);
		hostView.setFocusable(true);
		hostView.setFocusableInTouchMode(true);
		return hostView;
	}
}
