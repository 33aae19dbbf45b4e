package app.appmanager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Counters for the rate prompt and ad pacing, kept in the default preferences: the launch count,
 * the ads shown in the current hour ("adShownCount") and the start of that hour ("setTime",
 * "yyyy-MM-dd HH:mm:ss").
 */
public final class LaunchPrefs {
    public static final String KEY_LAUNCH_COUNT = "launchCount";
    public static final String KEY_AD_SHOWN_COUNT = "adShownCount";
    public static final String KEY_SET_TIME = "setTime";

    private LaunchPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    public static String getSetTime(Context context) {
        return prefs(context).getString(KEY_SET_TIME, "");
    }

    public static void setAdShownCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_AD_SHOWN_COUNT, count).apply();
    }
}
