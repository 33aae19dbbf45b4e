package app.appmanager;

import android.content.Context;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The minibar's shortcuts: launcher screens opened from the side drawer. Each is saved by its
 * action name (ShortcutInfo.action.toString()) in pref_key__minibar_items.
 */
public final class ShortcutLauncher {
    /**
     * The launcher screens a shortcut opens, with the HomeActivity action key that opens each.
     */
    public enum Action {
        FILE_MANAGER("open_manager_action"),
        WALLPAPERS("open_wallpapers_activity"),
        SETTINGS("open_launcher_settings"),
        STORE("open_store_activity"),
        MINIBAR_EDIT("open_minibar_activity");

        public final String actionKey;

        Action(String actionKey) {
            this.actionKey = actionKey;
        }
    }

    /**
     * One shortcut: a stable id, its action, and its label and icon resources. Equal by id.
     */
    public static final class ShortcutInfo {
        public final int id;
        public final Action action;
        public final int label;
        public final int icon;

        public ShortcutInfo(int id, Action action, int label, int icon) {
            this.id = id;
            this.action = action;
            this.label = label;
            this.icon = icon;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ShortcutInfo && ((ShortcutInfo) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            return action.toString();
        }
    }

    private static final List<ShortcutInfo> SHORTCUTS = Collections.unmodifiableList(Arrays.asList(
            new ShortcutInfo(0, Action.FILE_MANAGER, R.string.minibar_file_manager, R.drawable.ic_minibar_files),
            new ShortcutInfo(1, Action.WALLPAPERS, R.string.minibar_wallpapers, R.drawable.ic_minibar_wallpapers),
            new ShortcutInfo(2, Action.SETTINGS, R.string.minibar_settings, R.drawable.ic_minibar_settings),
            new ShortcutInfo(3, Action.STORE, R.string.minibar_store, R.drawable.ic_minibar_store),
            new ShortcutInfo(4, Action.MINIBAR_EDIT, R.string.minibar_edit, R.drawable.ic_minibar_edit)));

    /**
     * Ids shown when nothing valid is saved.
     */
    public static final Collection<Integer> defaultMinibarIds = Collections.unmodifiableList(Arrays.asList(0, 1, 2, 3, 4));

    private ShortcutLauncher() {
    }

    /**
     * The shortcut saved under this action name, or null (also for any other text).
     */
    public static ShortcutInfo parseShortcut(String name) {
        for (ShortcutInfo info : SHORTCUTS) {
            if (info.action.toString().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Every shortcut, in display order.
     */
    public static ArrayList<ShortcutInfo> getAllShortcuts(Context context) {
        return new ArrayList<>(SHORTCUTS);
    }

    /**
     * Closes the side drawer and opens the shortcut's screen through the home screen's ad gate.
     */
    public static void launch(ShortcutInfo info, HomeActivity home) {
        home.layoutBinding.drawerLayout.closeDrawers();
        home.handleActionWithAd(info.action.actionKey);
    }
}
