package com.sytenia.s20launcher.widget;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import app.appmanager.AppManager;
import app.appmanager.FileUtils;
import app.appmanager.ItemOrigin;
import app.appmanager.ItemSource;
import app.appmanager.ItemVisibility;
import app.appmanager.LauncherPrefs;
import app.launcher.item.AppIconDrawable;
import app.launcher.item.PopupIconLabelItem;
import app.model.AppEntry;
import app.model.DesktopItem;
import databinding.DesktopLayoutBinding;

/**
 * Layer over the desktop and dock that shows the long-press options of an item (remove, app info,
 * uninstall) and takes the drops of item drags. A long press shows the options and starts a drag;
 * without a move the options stay open, moving the item closes them, and the drop places the item
 * on the dock or the current desktop page: in a free cell, or onto an app (the two become a group)
 * or a group (the item joins it). An app taken out of a folder that is placed nowhere goes to the
 * current page's next free cell. Dragging onto the left or right edge handle moves the desktop one
 * page that way. The layer takes no touches while the options are closed.
 */
public class ItemOptionView extends FrameLayout implements View.OnDragListener {
    public final CardView popup;
    public final RecyclerView optionList;
    public final FastItemAdapter<PopupIconLabelItem> optionAdapter = new FastItemAdapter<>();
    /**
     * The item of the drag in progress, or of the open options.
     */
    public ItemOrigin origin;
    public float dragStartX;
    public float dragStartY;
    public boolean dragMoved;
    public final float moveSlop = FileUtils.dpToPx(24);
    /**
     * The edge handle the drag is over, or null; entering one flips the page once.
     */
    public View dragHandle;

    public ItemOptionView(Context context) {
        this(context, null);
    }

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new CardView(context);
        popup.setCardBackgroundColor(ContextCompat.getColor(context, R.color.item_option_background));
        popup.setRadius(FileUtils.dpToPx(12));
        popup.setCardElevation(FileUtils.dpToPx(6));
        optionList = new RecyclerView(context);
        optionList.setLayoutManager(new LinearLayoutManager(context));
        optionList.setAdapter(optionAdapter);
        popup.addView(optionList);
        addView(popup, new LayoutParams(FileUtils.dpToPx(200), LayoutParams.WRAP_CONTENT));
        popup.setVisibility(GONE);
        optionAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<PopupIconLabelItem>() {
            @Override
            public boolean onClick(View v, IAdapter<PopupIconLabelItem> adapter, PopupIconLabelItem item, int position) {
                runOption(item.labelRes);
                return true;
            }
        });
        setOnDragListener(this);
    }

    /**
     * Closes the options and forgets the item.
     */
    public void hide() {
        popup.setVisibility(GONE);
        origin = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popup.getVisibility() != VISIBLE) {
            return false;
        }
        // A touch outside the open options closes them and goes no further.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        return true;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (!(event.getLocalState() instanceof ItemOrigin)) {
                    return false;
                }
                origin = (ItemOrigin) event.getLocalState();
                dragStartX = event.getX();
                dragStartY = event.getY();
                dragMoved = false;
                dragHandle = handleAt(event.getX(), event.getY());
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (!dragMoved && Math.hypot(event.getX() - dragStartX, event.getY() - dragStartY) > moveSlop) {
                    dragMoved = true;
                    popup.setVisibility(GONE);
                }
                View handle = handleAt(event.getX(), event.getY());
                if (handle != null && handle != dragHandle) {
                    Desktop desktop = ((HomeActivity) getContext()).getDesktop();
                    desktop.setCurrentItem(desktop.getCurrentItem() + (handle.getId() == R.id.leftDragHandle ? -1 : 1));
                }
                dragHandle = handle;
                return true;
            case DragEvent.ACTION_DROP:
                if (!dragMoved || origin == null) {
                    // A press without a move: the options stay open.
                    return true;
                }
                boolean placed = dropItem(origin, event.getX(), event.getY());
                if (placed) {
                    origin = null;
                }
                return placed;
            case DragEvent.ACTION_DRAG_ENDED:
                // An app out of a folder has no view to go back to: unless placed, it takes a free cell.
                if (origin != null && origin.owner == null && origin.source == ItemSource.DESKTOP) {
                    placeOnCurrentPage(origin.item);
                }
                if (dragMoved) {
                    origin = null;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Lists the options of the long-pressed item next to its view.
     */
    public void showOptions(View anchor, ItemOrigin itemOrigin) {
        origin = itemOrigin;
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(ownLocation);
        float x = anchorLocation[0] - ownLocation[0] + anchor.getWidth() / 2f;
        float y = anchorLocation[1] - ownLocation[1];
        ArrayList<PopupIconLabelItem> options = new ArrayList<>();
        DesktopItem item = origin.item;
        if (origin.owner != null) {
            options.add(new PopupIconLabelItem(R.string.item_option_remove, R.drawable.ic_option_remove));
        }
        if (item.type == DesktopItem.ItemType.APP || item.type == DesktopItem.ItemType.TWIN_APP) {
            options.add(new PopupIconLabelItem(R.string.item_option_app_info, R.drawable.ic_option_info));
            options.add(new PopupIconLabelItem(R.string.item_option_uninstall, R.drawable.ic_option_uninstall));
        }
        if (options.isEmpty()) {
            popup.setVisibility(GONE);
            return;
        }
        optionAdapter.set(options);
        popup.setVisibility(VISIBLE);
        int width = FileUtils.dpToPx(200);
        int height = FileUtils.dpToPx(48) * options.size();
        popup.setX(Math.max(0, Math.min(x - width / 2f, getWidth() - width)));
        // Above the item when there is room, else below it.
        float top = y - height;
        popup.setY(top >= 0 ? top : Math.min(y + anchor.getHeight(), Math.max(0, getHeight() - height)));
    }

    /**
     * Runs the option with the given label on the item of the open options.
     */
    public void runOption(int labelRes) {
        ItemOrigin current = origin;
        hide();
        if (current == null) {
            return;
        }
        DesktopItem item = current.item;
        if (labelRes == R.string.item_option_remove) {
            removeItem(current);
            return;
        }
        ComponentName component = item.intent != null ? item.intent.getComponent() : null;
        if (component == null) {
            return;
        }
        try {
            if (labelRes == R.string.item_option_app_info) {
                LauncherApps launcherApps = (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                launcherApps.startAppDetailsActivity(component, userOf(item), null, null);
            } else if (labelRes == R.string.item_option_uninstall) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + component.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            FileUtils.showToast(getContext(), R.string.toast_app_uninstalled);
        }
    }

    /**
     * Takes the item off the home screen and out of the saved items; a widget's id is released.
     */
    public void removeItem(ItemOrigin current) {
        DesktopItem item = current.item;
        if (current.owner instanceof CellContainer) {
            current.owner.removeItem(((CellContainer) current.owner).viewAt(item.cellX, item.cellY));
        }
        if (HomeActivity.desktopItems != null) {
            HomeActivity.desktopItems.removeItem(item, false, false);
        }
        if (item.type == DesktopItem.ItemType.WIDGET && HomeActivity.appWidgetHost != null) {
            HomeActivity.appWidgetHost.deleteAppWidgetId(item.widgetId);
        }
    }

    /**
     * Places the dropped item on the container under the point (dock or current desktop page). A
     * drop that cannot be placed puts a moved item back where it was.
     */
    public boolean dropItem(ItemOrigin current, float x, float y) {
        if (!(getContext() instanceof HomeActivity)) {
            return false;
        }
        HomeActivity home = (HomeActivity) getContext();
        CellContainer target = containerAt(home.getDock(), x, y);
        if (target == null) {
            target = containerAt(home.getDesktop().getCurrentPage(), x, y);
        }
        if (target == null) {
            return false;
        }
        // Items from the drawer get a new id, so each drop makes a new home-screen item.
        DesktopItem item = current.source == ItemSource.DRAWER ? copyOf(current.item) : current.item;
        CellContainer owner = current.owner instanceof CellContainer ? (CellContainer) current.owner : null;
        int oldX = item.cellX;
        int oldY = item.cellY;
        View oldView = owner != null ? owner.viewAt(oldX, oldY) : null;
        if (oldView != null) {
            owner.removeItem(oldView);
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        CellContainer.CellSlot cell = target.cellAt(x + ownLocation[0] - targetLocation[0], y + ownLocation[1] - targetLocation[1]);
        View occupant = target.viewAt(cell.x, cell.y);
        if (occupant == null) {
            if (target.addItem(item, cell.x, cell.y) != null) {
                item.state = ItemVisibility.Visible.ordinal();
                target.saveItem(item);
                return true;
            }
        } else if (mergeInto(target, occupant, item)) {
            return true;
        }
        if (oldView != null) {
            owner.addItem(item, oldX, oldY);
        }
        return false;
    }

    /**
     * Shows the item in the current page's next free cell and saves it there.
     */
    public void placeOnCurrentPage(DesktopItem item) {
        CellContainer page = ((HomeActivity) getContext()).getDesktop().getCurrentPage();
        Point cell = page.nextFreeCell();
        if (cell != null && page.addItem(item, cell.x, cell.y) != null) {
            item.state = ItemVisibility.Visible.ordinal();
            page.saveItem(item);
        }
    }

    /**
     * Drops an app onto an app (they become a group) or onto a group (it joins the group).
     */
    public boolean mergeInto(CellContainer target, View occupant, DesktopItem item) {
        Object tag = occupant.getTag(R.id.desktop_item_tag);
        if (!(tag instanceof DesktopItem) || !isApp(item) || tag == item) {
            return false;
        }
        DesktopItem other = (DesktopItem) tag;
        if (other.type == DesktopItem.ItemType.GROUP) {
            other.groupItems.add(item);
            if (HomeActivity.desktopItems != null) {
                HomeActivity.desktopItems.setItemVisibility(item, ItemVisibility.Hidden);
                HomeActivity.desktopItems.updateItem(other);
            }
            if (occupant instanceof AppItemView) {
                ((AppItemView) occupant).setIcon(new AppIconDrawable(other, LauncherPrefs.getInstance().getIconSize()));
            }
            return true;
        }
        if (!isApp(other)) {
            return false;
        }
        DesktopItem group = new DesktopItem();
        group.type = DesktopItem.ItemType.GROUP;
        group.label = getContext().getString(R.string.group_default_name);
        group.groupItems.add(other);
        group.groupItems.add(item);
        target.removeItem(occupant);
        if (target.addItem(group, other.cellX, other.cellY) == null) {
            target.addItem(other, other.cellX, other.cellY);
            return false;
        }
        target.saveItem(group);
        return true;
    }

    private static boolean isApp(DesktopItem item) {
        return item.type == DesktopItem.ItemType.APP || item.type == DesktopItem.ItemType.TWIN_APP;
    }

    /**
     * The container when the point (in this view) lies on it and it is shown, else null.
     */
    private CellContainer containerAt(CellContainer container, float x, float y) {
        return isOver(container, x, y) ? container : null;
    }

    /**
     * The shown left or right drag handle under the point (in this view), else null.
     */
    private View handleAt(float x, float y) {
        if (!(getContext() instanceof HomeActivity)) {
            return null;
        }
        DesktopLayoutBinding binding = ((HomeActivity) getContext()).layoutBinding.homeIncludeLayout;
        return isOver(binding.leftDragHandle, x, y) ? binding.leftDragHandle
                : isOver(binding.rightDragHandle, x, y) ? binding.rightDragHandle : null;
    }

    private boolean isOver(View container, float x, float y) {
        if (container == null || container.getVisibility() != VISIBLE || !container.isShown()) {
            return false;
        }
        int[] containerLocation = new int[2];
        int[] ownLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        getLocationInWindow(ownLocation);
        Rect bounds = new Rect(containerLocation[0], containerLocation[1],
                containerLocation[0] + container.getWidth(), containerLocation[1] + container.getHeight());
        return bounds.contains(Math.round(x + ownLocation[0]), Math.round(y + ownLocation[1]));
    }

    private static DesktopItem copyOf(DesktopItem source) {
        DesktopItem item = new DesktopItem();
        item.type = source.type;
        item.label = source.label;
        item.icon = source.icon;
        item.intent = source.intent;
        item.spanX = source.spanX;
        item.spanY = source.spanY;
        item.actionCode = source.actionCode;
        item.path = source.path;
        item.widgetId = source.widgetId;
        return item;
    }

    private UserHandle userOf(DesktopItem item) {
        AppEntry app = AppManager.getInstance(getContext()).findAppForItem(item);
        if (app != null && app.user != null) {
            return app.user.getUserHandle();
        }
        return android.os.Process.myUserHandle();
    }
}
