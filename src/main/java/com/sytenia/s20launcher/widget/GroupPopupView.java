package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.FileUtils;
import app.appmanager.ItemVisibility;
import app.appmanager.LauncherPrefs;
import app.drawer.AppLongClickListener;
import app.drawer.GroupPopupClickListener;
import app.launcher.item.AppIconDrawable;
import app.launcher.item.GroupAdapter;
import app.model.AppEntry;
import app.model.DesktopItem;

/**
 * Full-screen layer showing the apps of a group (folder) in a card: a tap launches an app, a long
 * press drags it out of the group. A tap outside the card closes it.
 */
public class GroupPopupView extends FrameLayout {
    public static final int COLUMNS = 4;
    public final Context context;
    public final CardView card;
    public final TextView titleView;
    public final CellContainer grid;
    public DesktopItem group;

    public GroupPopupView(Context context) {
        this(context, null);
    }

    public GroupPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        card = new CardView(context);
        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.group_popup_background));
        card.setRadius(FileUtils.dpToPx(16));
        card.setCardElevation(FileUtils.dpToPx(6));
        // Touches inside the card stay in it; only those outside close the popup.
        card.setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = FileUtils.dpToPx(12);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.group_popup_title));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        grid = new CellContainer(context);
        content.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        card.addView(content);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = FileUtils.dpToPx(24);
        cardParams.rightMargin = FileUtils.dpToPx(24);
        addView(card, cardParams);
        setVisibility(GONE);
    }

    /**
     * Opens the group. groupView is the group's icon on the home screen and owner the container
     * holding it.
     */
    public void show(DesktopItem group, View groupView, GroupAdapter owner) {
        this.group = group;
        grid.removeAllViews();
        List<AppEntry> apps = new ArrayList<>();
        List<DesktopItem> members = new ArrayList<>();
        for (DesktopItem member : group.groupItems) {
            AppEntry app = AppManager.getInstance(context).findAppForItem(member);
            if (app != null) {
                apps.add(app);
                members.add(member);
            }
        }
        int rows = Math.max(1, (apps.size() + COLUMNS - 1) / COLUMNS);
        int cellHeight = FileUtils.dpToPx(LauncherPrefs.getInstance().getIconSize() + 32);
        grid.getLayoutParams().height = cellHeight * rows;
        grid.setGridSize(COLUMNS, rows);
        titleView.setText(group.label);
        for (int i = 0; i < apps.size(); i++) {
            AppEntry app = apps.get(i);
            AppItemView itemView = new AppItemView(context);
            itemView.setIcon(app.icon);
            itemView.setLabel(members.get(i).label != null ? members.get(i).label : app.label);
            itemView.setTextColor(ContextCompat.getColor(context, R.color.group_popup_title));
            itemView.setLayoutParams(new CellContainer.CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, i % COLUMNS, i / COLUMNS, 1, 1));
            itemView.setOnClickListener(new GroupPopupClickListener(this, itemView, context, app));
            itemView.setOnLongClickListener(new AppLongClickListener(this, context, group, members.get(i), groupView, itemView, owner));
            grid.addViewToGrid(itemView);
        }
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(150L).start();
    }

    /**
     * Closes the popup.
     */
    public void dismiss() {
        setVisibility(GONE);
        grid.removeAllViews();
        group = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the layer itself are outside the card: they close it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * After an app was taken out of the group: with one app left the group turns into that app,
     * with none it goes away, otherwise its icon is redrawn. Changes are saved.
     */
    public static void refreshGroup(GroupAdapter adapter, DesktopItem group, View groupView) {
        if (group.groupItems.size() > 1) {
            if (groupView instanceof AppItemView) {
                ((AppItemView) groupView).setIcon(new AppIconDrawable(group, LauncherPrefs.getInstance().getIconSize()));
            }
            return;
        }
        if (adapter != null) {
            adapter.removeItem(groupView);
        }
        if (HomeActivity.desktopItems != null) {
            // Queued like the model's other writes: after the group's pending update, before the save below.
            AppDrawerPageModel model = HomeActivity.desktopItems;
            model.executor.execute(() -> model.removeItem(group, false, false));
        }
        if (group.groupItems.size() == 1) {
            DesktopItem last = group.groupItems.get(0);
            last.cellX = group.cellX;
            last.cellY = group.cellY;
            last.state = ItemVisibility.Visible.ordinal();
            // A new list rather than a cleared one, as queued writes may still be reading the old one.
            group.groupItems = new ArrayList<>();
            if (adapter != null) {
                adapter.addItem(last, last.cellX, last.cellY);
                adapter.saveItem(last);
            }
        }
    }
}
