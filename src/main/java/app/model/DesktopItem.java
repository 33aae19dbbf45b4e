package app.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.FileUtils;

/**
 * An item on the desktop or in the dock: an app, an app of another profile, a shortcut, a group
 * of apps, a launcher action or a widget. The item's time is its unique id and the key of its row
 * in the home table.
 */
public class DesktopItem {
    /**
     * The ordinal is saved in the "type" column of the home table, so the order must not change.
     */
    public enum ItemType {
        APP,
        TWIN_APP,
        SHORTCUT,
        GROUP,
        ACTION,
        WIDGET
    }

    private static long lastTime;

    public ItemType type;
    /**
     * Unique id, taken from the clock when the item is made; the row key in the home table.
     */
    public long time;
    public String label;
    public Drawable icon;
    /**
     * Launch intent of APP, TWIN_APP and SHORTCUT items.
     */
    public Intent intent;
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;
    /**
     * The stored state, an ItemVisibility ordinal.
     */
    public int state;
    /**
     * Action code of an ACTION item (10 = folder shortcut, with path).
     */
    public int actionCode;
    /**
     * Folder opened by a folder-shortcut ACTION item.
     */
    public String path;
    /**
     * App widget id of a WIDGET item.
     */
    public int widgetId;
    /**
     * Members of a GROUP item.
     */
    public List<DesktopItem> groupItems = new ArrayList<>();

    public DesktopItem() {
        this.time = nextTime();
    }

    /**
     * Clock time in milliseconds, raised by one when it would repeat an id already handed out.
     */
    private static synchronized long nextTime() {
        long now = System.currentTimeMillis();
        lastTime = Math.max(now, lastTime + 1);
        return lastTime;
    }

    /**
     * A 1x1 item launching the entry: APP for the current user, TWIN_APP for another profile.
     */
    public static DesktopItem fromEntry(AppEntry entry) {
        DesktopItem item = new DesktopItem();
        boolean otherUser = entry.user != null && !Process.myUserHandle().equals(entry.user.getUserHandle());
        item.type = otherUser ? ItemType.TWIN_APP : ItemType.APP;
        item.label = entry.label;
        item.icon = entry.icon;
        item.intent = FileUtils.createLaunchIntent(entry);
        item.spanX = 1;
        item.spanY = 1;
        return item;
    }

    /**
     * A 1x1 ACTION item carrying the given action code.
     */
    public static DesktopItem create(int action) {
        DesktopItem item = new DesktopItem();
        item.type = ItemType.ACTION;
        item.actionCode = action;
        item.spanX = 1;
        item.spanY = 1;
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DesktopItem && ((DesktopItem) o).time == time;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time);
    }

    @Override
    public String toString() {
        return type + " " + label + " (" + cellX + "," + cellY + ") #" + time;
    }
}
