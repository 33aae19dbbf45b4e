package com.sytenia.s20launcher.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import app.launcher.item.ActivityTask;
import app.launcher.item.GroupAdapter;
import app.launcher.item.LaunchLongClickListener;
import app.model.DesktopItem;

/**
 * Desktop cell of a WIDGET item: holds the widget's host view. A long press drags it; once laid
 * out, the widget is told its size.
 */
public class WidgetHelper extends FrameLayout {
    public DesktopItem item;
    public GroupAdapter owner;
    public AppWidgetHostView hostView;

    public WidgetHelper(Context context) {
        this(context, null);
    }

    public WidgetHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetHelper(Context context, DesktopItem item, GroupAdapter owner) {
        super(context);
        this.item = item;
        this.owner = owner;
        LaunchLongClickListener longClickListener = new LaunchLongClickListener(this, item, owner);
        AppWidgetProviderInfo info = HomeActivity.appWidgetManager != null
                ? HomeActivity.appWidgetManager.getAppWidgetInfo(item.widgetId) : null;
        if (info != null && HomeActivity.appWidgetHost != null) {
            hostView = HomeActivity.appWidgetHost.createView(context, item.widgetId, info);
            hostView.setOnLongClickListener(longClickListener);
            addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            post(new ActivityTask(this, context, item));
        } else {
            // The widget's provider is gone: a placeholder keeps the cells and can be removed.
            TextView placeholder = new TextView(context);
            placeholder.setText(R.string.widget_unavailable);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(getResources().getColor(R.color.widget_placeholder_text, null));
            placeholder.setBackgroundColor(getResources().getColor(R.color.widget_placeholder_background, null));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Tells the widget of a desktop item the size it has: its cell span on the current desktop
     * page, in dp.
     */
    public static void bindWidget(Activity activity, DesktopItem item) {
        if (!(activity instanceof HomeActivity) || HomeActivity.appWidgetManager == null) {
            return;
        }
        CellContainer page = ((HomeActivity) activity).getDesktop().getCurrentPage();
        if (page == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int width = Math.round(page.getCellWidth() * item.spanX / density);
        int height = Math.round(page.getCellHeight() * item.spanY / density);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        try {
            HomeActivity.appWidgetManager.updateAppWidgetOptions(item.widgetId, options);
        } catch (RuntimeException e) {
            // The id is no longer bound; the widget keeps its old size.
        }
    }
}
