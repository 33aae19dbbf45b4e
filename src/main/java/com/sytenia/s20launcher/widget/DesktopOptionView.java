/*
 * Builds a horizontal bar of four equal-width text buttons and handles their clicks. Two buttons
 * hand a named action to HomeActivity.handleActionWithAd. The widget button reads the installed
 * providers on HomeActivity's executor, shows them in a list back on the UI thread, and binds the
 * chosen one through HomeActivity's static appWidgetHost and widgetLoader. The action button
 * creates a DesktopItem on the desktop's current page. Every path first checks that the context is
 * a HomeActivity; if it is not, a click does nothing.
 */
package com.sytenia.s20launcher.widget;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.FileUtils;
import app.callbacks.MultiActionTask;
import app.launcher.work.ActionRunnable;
import app.model.DesktopItem;

/**
 * Option bar of desktop edit mode: wallpapers, widgets, an action item and the launcher
 * settings.
 */
public class DesktopOptionView extends LinearLayout {
    public DesktopOptionView(Context context) {
        this(context, null);
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = FileUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        addButton(R.string.desktop_option_wallpapers, new OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("open_wallpapers_activity");
            }
        });
        addButton(R.string.desktop_option_widgets, new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickWidget();
            }
        });
        addButton(R.string.desktop_option_action, new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAction();
            }
        });
        addButton(R.string.desktop_option_settings, new OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("open_launcher_settings");
            }
        });
    }

    /**
     * Width 0 with weight 1 makes all four buttons share the bar's width equally. The side margins
     * are half the 10dp padding, so two neighbouring buttons end up 5 + 5 = 10dp apart.
     */
    private void addButton(int labelRes, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(labelRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.desktop_option_text));
        button.setBackgroundResource(R.drawable.bg_desktop_option_button);
        int padding = FileUtils.dpToPx(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(padding / 2, 0, padding / 2, 0);
        addView(button, params);
    }

    /**
     * The string names an action that HomeActivity resolves. Outside a HomeActivity the click is
     * dropped without any message.
     */
    private void runAction(String action) {
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).handleActionWithAd(action);
        }
    }

    /**
     * Lists the installed widget providers (read in the background; a progress dialog shows if
     * that takes a while) and adds the chosen one.
     */
    public void pickWidget() {
        if (!(getContext() instanceof HomeActivity)) {
            return;
        }
        final HomeActivity home = (HomeActivity) getContext();
        // The flag is a one-element array so the anonymous Runnables can write to it. It is shared
        // with the MultiActionTask that runs 300 ms later. That task and the result Runnable are
        // both posted to this view, so they run on the UI thread and never race on the flag. When
        // the providers arrive within 300 ms, the flag is already true by the time the task runs.
        final boolean[] done = {false};
        final ProgressDialog progressDialog = new ProgressDialog(home);
        progressDialog.setMessage(home.getString(R.string.desktop_option_loading_widgets));
        postDelayed(new MultiActionTask(1, done, progressDialog), 300L);
        home.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The provider query runs on the executor thread. Its list is passed back through
                // post(), so the dialogs and views are only touched on the UI thread.
                final List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(home).getInstalledProviders();
                post(new Runnable() {
                    @Override
                    public void run() {
                        done[0] = true;
                        // Any exception from dismiss is caught and logged, so a failed dismiss
                        // still lets the widget list appear.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.e("HpDesktopOption", "Error dismissing progress dialog in pickWidget", e);
                        }
                        showWidgetList(home, providers);
                    }
                });
            }
        });
    }

    private void showWidgetList(final HomeActivity home, final List<AppWidgetProviderInfo> providers) {
        // The activity may have closed while the providers were loading. In that case no dialog is
        // opened on it.
        if (home.isFinishing() || home.isDestroyed()) {
            return;
        }
        if (providers.isEmpty()) {
            FileUtils.showToast(home, R.string.desktop_option_no_widgets);
            return;
        }
        // The labels keep the same order as the providers. This is what lets the clicked index
        // "which" be mapped back with providers.get(which).
        ArrayList<CharSequence> labels = new ArrayList<>();
        for (AppWidgetProviderInfo info : providers) {
            labels.add(info.loadLabel(home.getPackageManager()));
        }
        new MaterialAlertDialogBuilder(home)
                .setTitle(R.string.desktop_option_pick_widget)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> addWidget(home, providers.get(which)))
                .show();
    }

    /**
     * Binds a new widget id to the provider: at once when allowed (then HomeActivity's widget
     * loader places it), otherwise through the system's bind screen (request 100).
     */
    public void addWidget(HomeActivity home, AppWidgetProviderInfo info) {
        // With no host there is no widget id to allocate, so the pick is silently ignored.
        if (HomeActivity.appWidgetHost == null) {
            return;
        }
        int appWidgetId = HomeActivity.appWidgetHost.allocateAppWidgetId();
        // A true result means the id is already bound to the provider. The widget loader can then
        // use it at once, and the bind screen is skipped.
        if (AppWidgetManager.getInstance(home).bindAppWidgetIdIfAllowed(appWidgetId, info.provider)) {
            if (HomeActivity.widgetLoader != null) {
                HomeActivity.widgetLoader.bindWidget(appWidgetId);
            }
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
        try {
            // The user's answer on the system bind screen comes back to HomeActivity under request
            // code 100.
            home.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the bind intent, the allocated id is released so it does
            // not stay reserved without a widget.
            HomeActivity.appWidgetHost.deleteAppWidgetId(appWidgetId);
            FileUtils.showToast(home, R.string.toast_backup_error);
        }
    }

    /**
     * Asks which action the new desktop item runs, then puts it in the first free cell of the
     * current page.
     */
    public void pickAction() {
        if (!(getContext() instanceof HomeActivity)) {
            return;
        }
        final HomeActivity home = (HomeActivity) getContext();
        // The position of the chosen row becomes the action code of the new item, and the row's
        // text becomes its label.
        new ActionRunnable(home, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                addActionItem(home, position, text);
            }
        }, 2).run();
    }

    public void addActionItem(HomeActivity home, int action, CharSequence label) {
        CellContainer page = home.getDesktop().getCurrentPage();
        // The cell is null in two cases: the desktop has no page, or nextFreeCell finds no free
        // cell. Both cases end with the same "not enough space" toast.
        Point cell = page != null ? page.nextFreeCell() : null;
        if (cell == null) {
            FileUtils.showToast(home, R.string.toast_not_enough_space);
            return;
        }
        DesktopItem item = DesktopItem.create(action);
        item.label = label == null ? null : label.toString();
        // The item is saved only when the page actually accepted it. An item that could not be
        // shown is never written to the saved items.
        if (page.addItem(item, cell.x, cell.y) != null) {
            page.saveItem(item);
        }
    }
}
