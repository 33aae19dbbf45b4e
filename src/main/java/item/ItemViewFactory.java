package item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.WidgetHelper;

import app.appmanager.AppManager;
import app.appmanager.DragUtils;
import app.appmanager.FileUtils;
import app.appmanager.ItemSource;
import app.appmanager.LauncherPrefs;
import app.launcher.item.AppIconDrawable;
import app.launcher.item.GroupAdapter;
import app.model.AppEntry;
import app.model.DesktopItem;

/**
 * Makes the view of a desktop item for the surface it is shown on, with its click (launch, open
 * the group, run the action) and long-click (drag) behaviour.
 */
public final class ItemViewFactory {
    /**
     * Action codes of ACTION items, in the order of the entries__desktop_actions list.
     */
    public static final int ACTION_APP_DRAWER = 0;
    public static final int ACTION_SETTINGS = 1;
    public static final int ACTION_WALLPAPERS = 2;
    public static final int ACTION_FILE_MANAGER = 3;
    public static final int ACTION_MINIBAR = 4;
    public static final int ACTION_STORE = 5;
    /**
     * A folder shortcut made in the file manager; the item carries the folder's path.
     */
    public static final int ACTION_FOLDER = 10;

    private ItemViewFactory() {
    }

    /**
     * The item's view, or null when it cannot be shown (its app is not installed, an unknown
     * action). owner is the container that will hold the view (null in the paged drawer).
     */
    public static View createView(final Context context, final GroupAdapter owner, final ItemSource source, final DesktopItem item) {
        if (item == null || item.type == null) {
            return null;
        }
        if (item.type == DesktopItem.ItemType.WIDGET) {
            WidgetHelper widget = new WidgetHelper(context, item, owner);
            widget.setTag(R.id.desktop_item_tag, item);
            return widget;
        }
        final AppItemView view = new AppItemView(context);
        // The drop target reads the item back from the view it lands on.
        view.setTag(R.id.desktop_item_tag, item);
        view.setLabel(item.label);
        if (source == ItemSource.DOCK) {
            view.setShowLabel(false);
        } else if (source == ItemSource.DRAWER) {
            view.setShowLabel(LauncherPrefs.getInstance().getBoolean(R.string.pref_key__drawer_show_label, true));
        }
        switch (item.type) {
            case APP:
            case TWIN_APP: {
                final AppEntry app = AppManager.getInstance(context).findAppForItem(item);
                if (app == null) {
                    return null;
                }
                view.setIcon(app.icon != null ? app.icon : item.icon);
                if (item.label == null) {
                    view.setLabel(app.label);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof HomeActivity) {
                            ((HomeActivity) context).incrementLaunchCount();
                        }
                        FileUtils.startApp(context, app);
                    }
                });
                break;
            }
            case SHORTCUT:
                view.setIcon(item.icon != null ? item.icon : ContextCompat.getDrawable(context, R.drawable.ic_item_shortcut));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startShortcut(context, item);
                    }
                });
                break;
            case GROUP:
                view.setIcon(new AppIconDrawable(item, LauncherPrefs.getInstance().getIconSize()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof HomeActivity) {
                            ((HomeActivity) context).layoutBinding.homeIncludeLayout.groupPopup.show(item, v, owner);
                        }
                    }
                });
                break;
            case ACTION:
                if (item.actionCode == ACTION_FOLDER) {
                    view.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_item_folder));
                } else if (item.actionCode >= ACTION_APP_DRAWER && item.actionCode <= ACTION_STORE) {
                    view.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_item_action));
                } else {
                    return null;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof HomeActivity) {
                            runAction((HomeActivity) context, item, v);
                        }
                    }
                });
                break;
            default:
                return null;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return startDrag(context, v, item, source, owner);
            }
        });
        return view;
    }

    /**
     * Long press on an item: shows its options and starts dragging its view, vibrating once when
     * the gesture-feedback setting is on. Nothing happens while the desktop is locked. A drag from
     * the drawer closes the drawer so the desktop can take the drop.
     */
    public static boolean startDrag(Context context, View view, DesktopItem item, ItemSource source, GroupAdapter owner) {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        if (prefs.isDesktopLocked()) {
            return false;
        }
        // The view's own long-press haptic, which follows it, is the one vibration: on or off as set.
        view.setHapticFeedbackEnabled(prefs.isGestureFeedback());
        DragUtils.startDrag(view, item, source, owner);
        if (source == ItemSource.DRAWER && context instanceof HomeActivity) {
            ((HomeActivity) context).hideAppDrawer();
        }
        return true;
    }

    /**
     * Runs an ACTION item: the app drawer opens at once, a folder shortcut opens the file manager
     * at its folder, the other screens open through the home screen's ad gate.
     */
    public static void runAction(HomeActivity home, DesktopItem item, View view) {
        switch (item.actionCode) {
            case ACTION_APP_DRAWER:
                home.showAppDrawer(view, 0, 0);
                break;
            case ACTION_SETTINGS:
                home.handleActionWithAd("open_launcher_settings");
                break;
            case ACTION_WALLPAPERS:
                home.handleActionWithAd("open_wallpapers_activity");
                break;
            case ACTION_FILE_MANAGER:
                home.handleActionWithAd("open_manager_action");
                break;
            case ACTION_MINIBAR:
                home.handleActionWithAd("open_minibar_activity");
                break;
            case ACTION_STORE:
                home.handleActionWithAd("open_store_activity");
                break;
            case ACTION_FOLDER:
                home.pendingName = item.label;
                home.pendingPath = item.path;
                home.handleActionWithAd("open_manager_shortcut_activity");
                break;
            default:
                break;
        }
    }

    private static void startShortcut(Context context, DesktopItem item) {
        if (item.intent == null) {
            return;
        }
        Intent intent = new Intent(item.intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            FileUtils.showToast(context, R.string.toast_app_uninstalled);
        }
    }
}
