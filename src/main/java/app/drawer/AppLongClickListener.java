/*
 * Pulls one app out of a group popup by long press: item is the group whose groupItems hold
 * target, and target is the app that leaves it. The group is saved and its icon redrawn before the
 * drag begins. The popup is dismissed before refreshGroup updates the group's view.
 */
package app.drawer;

import android.content.Context;
import android.view.View;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.GroupPopupView;

import app.appmanager.DragUtils;
import app.appmanager.ItemSource;
import app.appmanager.ItemVisibility;
import app.files.AppLocator;
import app.launcher.item.AppIconDrawable;
import app.launcher.item.GroupAdapter;
import app.model.DesktopItem;

/**
 * Long-press listener for group popup app icons.
 * Removes the item from the group, makes it visible again, starts dragging
 * it to the desktop and refreshes the group via GroupPopupView.refreshGroup().
 */
public final class AppLongClickListener implements View.OnLongClickListener {
    public final View parent;
    public final DesktopItem item;
    public final GroupAdapter adapter;
    public final DesktopItem target;
    public final View itemView;
    public final GroupPopupView groupPopup;

    public AppLongClickListener(GroupPopupView pGroupPopup, Context pContext, DesktopItem pItem, DesktopItem pTarget, View pItemView, View pParent, GroupAdapter pAdapter) {
        groupPopup = pGroupPopup;
        item = pItem;
        target = pTarget;
        itemView = pItemView;
        parent = pParent;
        adapter = pAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false on a locked desktop leaves the long press unconsumed and the group
        // unchanged.
        if (AppLocator.getSettingsRepository().isDesktopLocked()) return false;
        // itemView must be an AppItemView, or this cast throws before anything changes.
        AppItemView iconView = (AppItemView) itemView;
        item.groupItems.remove(target);
        HomeActivity.desktopItems.setItemVisibility(target, ItemVisibility.Visible);
        HomeActivity.desktopItems.updateItem(item);
        iconView.setIcon(new AppIconDrawable(item, AppLocator.getSettingsRepository().getIconSize()));
        // The app is dragged as a desktop item from the parent view, not as a popup entry.
        DragUtils.startDrag(parent, target, ItemSource.DESKTOP, null);
        groupPopup.dismiss();
        GroupPopupView.refreshGroup(adapter, item, itemView);
        return true;
    }
}
