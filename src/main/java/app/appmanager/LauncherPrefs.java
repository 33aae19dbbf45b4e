/*
 * Typed accessors over PreferenceStore for launcher settings, each reading a resource-keyed
 * preference with a default. getItem and getMinibarItems also repair what is stored: a value that
 * cannot be used is cleared, or replaced with defaults, so later reads return the repaired value.
 */
package app.appmanager;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.prefs.PreferenceStore;

public class LauncherPrefs extends PreferenceStore {
    public LauncherPrefs(Context context) {
        super(context);
    }

    public static LauncherPrefs getInstance() {
        // Builds a new object on every call. When AppObject.instance is null,
        // HomeActivity.instance must be set.
        if (AppObject.instance != null) {
            return new LauncherPrefs(AppObject.instance);
        }
        // Fall back to the home activity's application context
        return new LauncherPrefs(HomeActivity.instance.getApplicationContext());
    }

    public int getFolderColor() {
        // Unset folder colour falls back to the lightgray colour resource.
        return getInt(R.string.pref_key__desktop_folder_color, ContextCompat.getColor(context, R.color.lightgray));
    }

    public boolean isDesktopLocked() {
        return getBoolean(R.string.pref_key__desktop_lock, false);
    }

    public int getDrawerBackgroundColor() {
        return getInt(R.string.pref_key__drawer_background_color, ContextCompat.getColor(context, R.color.shade));
    }

    public Object getItem(int keyResId) {
        // The stored value is tried as a shortcut first, then as an intent. The intent is kept
        // only when AppManager finds its component in the current app map.
        String value = getString(keyResId, "");
        Object object = ShortcutLauncher.parseShortcut(value);
        if (object == null) {
            object = FileUtils.parseIntent(value);
            if (AppManager.getInstance(context).findAppByIntent((Intent) object) == null) {
                object = null;
            }
        }
        // Cleared only when something was stored, so an empty value is not rewritten on every
        // call.
        if (object == null && !value.isEmpty()) {
            setString(keyResId, null);
        }
        return object;
    }

    public boolean isGestureFeedback() {
        return getBoolean(R.string.pref_key__gesture_feedback, false);
    }

    public String getIconPack() {
        return getString(R.string.pref_key__icon_pack, "");
    }

    public int getIconSize() {
        // Default of 52 is in dp; AppLoadTask and LoadIconPackTask convert it with
        // FileUtils.dpToPx.
        return getInt(R.string.pref_key__icon_size, 52);
    }

    public ArrayList<ShortcutLauncher.ShortcutInfo> getMinibarItems() {
        ArrayList<String> names = getStringList(R.string.pref_key__minibar_items);

        ArrayList<ShortcutLauncher.ShortcutInfo> minibarItems = new ArrayList<>();
        for (String name : names) {
            ShortcutLauncher.ShortcutInfo shortcutInfo = ShortcutLauncher.parseShortcut(name);
            if (shortcutInfo != null) {
                minibarItems.add(shortcutInfo);
            }
        }

        // Also reached when the stored list is empty. The shortcuts whose ids are in
        // defaultMinibarIds are then returned and saved as the new list.
        if (minibarItems.isEmpty()) {
            // The defaults are stored in place of the names that did not parse.
            names.clear();
            for (ShortcutLauncher.ShortcutInfo info : ShortcutLauncher.getAllShortcuts(context)) {
                if (ShortcutLauncher.defaultMinibarIds.contains(info.id)) {
                    minibarItems.add(info);
                    names.add(info.toString());
                }

            }
            setStringList(R.string.pref_key__minibar_items, names);
        }

        return minibarItems;
    }

    public String getTheme() {
        // The theme is stored as a string, with "0" when unset.
        return getString(R.string.pref_key__theme, "0");
    }
}
