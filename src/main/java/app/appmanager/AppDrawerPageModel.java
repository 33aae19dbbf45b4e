package app.appmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.DesktopItem;

/**
 * The desktop database: table "home" holds one row per desktop and dock item, keyed by the item's
 * time. Column data holds the launch intent (Intent.toUri(0)) of app and shortcut items, the action
 * code of an ACTION item, the member times of a GROUP ("#"-separated) or the widget id; state holds
 * an ItemVisibility ordinal and desktop a DesktopLocation ordinal. Writes that callers do not wait
 * for run in order on the model's own thread.
 */
public class AppDrawerPageModel extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "home.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE = "home";

    public final Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppDrawerPageModel(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (time INTEGER, type INTEGER, label TEXT, x INTEGER, y INTEGER, "
                + "data TEXT, page INTEGER, desktop INTEGER, state INTEGER, spanx INTEGER, spany INTEGER, "
                + "extra TEXT, icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Inserts the item at once. A GROUP's members are stored as hidden rows of the same page and
     * location, replacing any rows they had.
     */
    public void addItem(DesktopItem item, int page, DesktopLocation location) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = contentValues(item);
        values.put("time", item.time);
        values.put("page", page);
        values.put("desktop", location.ordinal());
        values.put("state", item.state);
        db.insert(TABLE, null, values);
        if (item.type == DesktopItem.ItemType.GROUP) {
            for (DesktopItem member : item.groupItems) {
                db.delete(TABLE, "time = ?", new String[]{String.valueOf(member.time)});
                member.state = ItemVisibility.Hidden.ordinal();
                addItem(member, page, location);
            }
        }
    }

    /**
     * Saves the item on the model's thread: a new row, or the old row replaced.
     */
    public void placeItem(DesktopItem item, int page, DesktopLocation location) {
        executor.execute(new SaveItemTask(this, item, page, location));
    }

    /**
     * With keepRow false the item's row is deleted (a GROUP's member rows too); with keepRow true
     * the row stays and only its state becomes Visible or Hidden.
     */
    public void removeItem(DesktopItem item, boolean visible, boolean keepRow) {
        SQLiteDatabase db = getDatabase();
        String[] args = {String.valueOf(item.time)};
        if (keepRow) {
            ContentValues values = new ContentValues();
            values.put("state", (visible ? ItemVisibility.Visible : ItemVisibility.Hidden).ordinal());
            db.update(TABLE, values, "time = ?", args);
            return;
        }
        db.delete(TABLE, "time = ?", args);
        if (item.type == DesktopItem.ItemType.GROUP) {
            for (DesktopItem member : item.groupItems) {
                db.delete(TABLE, "time = ?", new String[]{String.valueOf(member.time)});
            }
        }
    }

    /**
     * Stores the item's state on the model's thread.
     */
    public void setItemVisibility(DesktopItem item, ItemVisibility visibility) {
        item.state = visibility.ordinal();
        executor.execute(new UpdateItemStateTask(this, item, visibility));
    }

    /**
     * Rewrites the item's content (label, cell, span, data) on the model's thread, keeping its page,
     * location and state. New members of a GROUP get hidden rows.
     */
    public void updateItem(final DesktopItem item) {
        executor.execute(() -> {
            SQLiteDatabase db = getDatabase();
            db.update(TABLE, contentValues(item), "time = ?", new String[]{String.valueOf(item.time)});
            if (item.type == DesktopItem.ItemType.GROUP) {
                Cursor cursor = db.rawQuery("SELECT page, desktop FROM home WHERE time = ?", new String[]{String.valueOf(item.time)});
                if (cursor.moveToFirst()) {
                    int page = cursor.getInt(0);
                    DesktopLocation location = DesktopLocation.values()[cursor.getInt(1)];
                    for (DesktopItem member : item.groupItems) {
                        Cursor row = db.rawQuery("SELECT time FROM home WHERE time = ?", new String[]{String.valueOf(member.time)});
                        boolean stored = row.getCount() > 0;
                        row.close();
                        if (!stored) {
                            member.state = ItemVisibility.Hidden.ordinal();
                            addItem(member, page, location);
                        }
                    }
                }
                cursor.close();
            }
        });
    }

    /**
     * The visible desktop items, one list per page (index = page number); the first page is
     * always there, empty or not.
     */
    public List<List<DesktopItem>> getPageItems() {
        List<List<DesktopItem>> pages = new ArrayList<>();
        pages.add(new ArrayList<>());
        HashMap<Long, DesktopItem> all = loadAll();
        for (Object[] row : rows(DesktopLocation.Desktop)) {
            DesktopItem item = all.get((Long) row[0]);
            int page = (Integer) row[1];
            while (pages.size() <= page) {
                pages.add(new ArrayList<>());
            }
            if (item != null) {
                pages.get(page).add(item);
            }
        }
        return pages;
    }

    /**
     * The visible dock items.
     */
    public List<DesktopItem> getDockItems() {
        List<DesktopItem> items = new ArrayList<>();
        HashMap<Long, DesktopItem> all = loadAll();
        for (Object[] row : rows(DesktopLocation.Dock)) {
            DesktopItem item = all.get((Long) row[0]);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * True while no dock row exists in any state, i.e. before the default dock apps were placed.
     */
    public boolean isDockEmpty() {
        Cursor cursor = getDatabase().rawQuery("SELECT time FROM home WHERE desktop = ?",
                new String[]{String.valueOf(DesktopLocation.Dock.ordinal())});
        boolean empty = cursor.getCount() == 0;
        cursor.close();
        return empty;
    }

    /**
     * Time and page of the visible rows of one location, in insertion order.
     */
    private List<Object[]> rows(DesktopLocation location) {
        List<Object[]> rows = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery("SELECT time, page FROM home WHERE desktop = ? AND state = ?",
                new String[]{String.valueOf(location.ordinal()), String.valueOf(ItemVisibility.Visible.ordinal())});
        while (cursor.moveToNext()) {
            rows.add(new Object[]{cursor.getLong(0), cursor.getInt(1)});
        }
        cursor.close();
        return rows;
    }

    /**
     * Every stored item by time, with group members attached to their groups.
     */
    private HashMap<Long, DesktopItem> loadAll() {
        HashMap<Long, DesktopItem> items = new HashMap<>();
        HashMap<DesktopItem, String> groups = new HashMap<>();
        Cursor cursor = getDatabase().rawQuery("SELECT time, type, label, x, y, data, state, spanx, spany, extra, icon FROM home", null);
        while (cursor.moveToNext()) {
            DesktopItem item = new DesktopItem();
            item.time = cursor.getLong(0);
            item.type = DesktopItem.ItemType.values()[cursor.getInt(1)];
            item.label = cursor.getString(2);
            item.cellX = cursor.getInt(3);
            item.cellY = cursor.getInt(4);
            String data = cursor.getString(5);
            item.state = cursor.getInt(6);
            item.spanX = Math.max(1, cursor.getInt(7));
            item.spanY = Math.max(1, cursor.getInt(8));
            item.path = cursor.getString(9);
            byte[] icon = cursor.getBlob(10);
            if (icon != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                if (bitmap != null) {
                    item.icon = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            switch (item.type) {
                case ACTION:
                    item.actionCode = parseInt(data);
                    break;
                case WIDGET:
                    item.widgetId = parseInt(data);
                    break;
                case GROUP:
                    groups.put(item, data);
                    break;
                default:
                    item.intent = FileUtils.parseIntent(data);
                    break;
            }
            items.put(item.time, item);
        }
        cursor.close();
        for (HashMap.Entry<DesktopItem, String> group : groups.entrySet()) {
            if (group.getValue() == null || group.getValue().isEmpty()) {
                continue;
            }
            for (String time : group.getValue().split("#")) {
                DesktopItem member = items.get(Long.parseLong(time));
                if (member != null) {
                    group.getKey().groupItems.add(member);
                }
            }
        }
        return items;
    }

    /**
     * The content columns of an item (everything but time, page, location and state).
     */
    private ContentValues contentValues(DesktopItem item) {
        ContentValues values = new ContentValues();
        values.put("type", item.type.ordinal());
        values.put("label", item.label);
        values.put("x", item.cellX);
        values.put("y", item.cellY);
        values.put("spanx", item.spanX);
        values.put("spany", item.spanY);
        values.put("extra", item.path);
        String data = null;
        switch (item.type) {
            case ACTION:
                data = String.valueOf(item.actionCode);
                break;
            case WIDGET:
                data = String.valueOf(item.widgetId);
                break;
            case GROUP:
                StringBuilder times = new StringBuilder();
                for (DesktopItem member : item.groupItems) {
                    if (times.length() > 0) {
                        times.append('#');
                    }
                    times.append(member.time);
                }
                data = times.toString();
                break;
            default:
                data = item.intent == null ? null : item.intent.toUri(0);
                break;
        }
        values.put("data", data);
        if (item.type == DesktopItem.ItemType.SHORTCUT && item.icon != null) {
            values.put("icon", toPng(item.icon));
        }
        return values;
    }

    private static byte[] toPng(Drawable icon) {
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : FileUtils.dpToPx(48);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : FileUtils.dpToPx(48);
        Bitmap bitmap = FileUtils.scaleToBitmap(icon, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
