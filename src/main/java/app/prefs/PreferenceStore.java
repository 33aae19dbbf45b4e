package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The launcher's settings in the "app" preferences file. Keys are string resources, so callers
 * pass R.string ids. String lists are kept in order, as one JSON array string.
 */
public class PreferenceStore {
    public static final String FILE_NAME = "app";

    public final Context context;
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private String key(int keyResId) {
        return context.getString(keyResId);
    }

    public String getString(int keyResId, String defaultValue) {
        return prefs.getString(key(keyResId), defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void setString(int keyResId, String value) {
        if (value == null) {
            prefs.edit().remove(key(keyResId)).apply();
        } else {
            prefs.edit().putString(key(keyResId), value).apply();
        }
    }

    /**
     * Also reads a number stored as text (list preferences store their values as strings).
     */
    public int getInt(int keyResId, int defaultValue) {
        String key = key(keyResId);
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
            } catch (NumberFormatException | ClassCastException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * The stored desktop page position; same storage as getInt.
     */
    public int getPosition(int keyResId, int defaultValue) {
        return getInt(keyResId, defaultValue);
    }

    public boolean getBoolean(int keyResId, boolean defaultValue) {
        return prefs.getBoolean(key(keyResId), defaultValue);
    }

    public void putBoolean(int keyResId, boolean value) {
        prefs.edit().putBoolean(key(keyResId), value).apply();
    }

    /**
     * The stored list in its saved order; empty (never null) when nothing is stored.
     */
    public ArrayList<String> getStringList(int keyResId) {
        ArrayList<String> list = new ArrayList<>();
        String json = prefs.getString(key(keyResId), null);
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            return list;
        }
        return list;
    }

    public void setStringList(int keyResId, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        for (String value : list) {
            array.put(value);
        }
        prefs.edit().putString(key(keyResId), array.toString()).apply();
    }
}
