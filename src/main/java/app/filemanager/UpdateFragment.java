package app.filemanager;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.SettingsActivity;

import java.util.ArrayList;

import app.appmanager.AppManager;
import app.appmanager.CreateBackupCallback;
import app.appmanager.FileUtils;
import app.appmanager.RestoreBackupCallback;
import app.callbacks.HomeRefreshTask;
import app.callbacks.UpdateSuccessHandler;
import dialogs.ItemDialogs;

/**
 * The first settings screen, which also checks for an app update. Its preferences, and those of
 * the sub-screens DesktopScreen and DrawerScreen, are kept in the "app" file that LauncherPrefs
 * reads. Any change queues a restart of the home screen (pref_key__queue_restart); a theme or
 * language change also recreates the settings screen so it follows at once.
 */
public class UpdateFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
        InstallStateUpdatedListener {
    public static final int UPDATE_REQUEST_CODE = 20;
    /**
     * Only the first screen checks for updates; it stays null on the sub-screens.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * The preference XML of this screen.
     */
    public int getPreferencesRes() {
        return R.xml.preferences;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("app");
        setPreferencesFromResource(getPreferencesRes(), rootKey);

        Preference backup = findPreference(getString(R.string.pref_key__backup));
        if (backup != null) {
            backup.setOnPreferenceClickListener(this);
        }
        Preference restore = findPreference(getString(R.string.pref_key__restore));
        if (restore != null) {
            restore.setOnPreferenceClickListener(this);
        }
        Preference removeAds = findPreference(getString(R.string.pref_key__remove_ads));
        if (removeAds != null) {
            removeAds.setOnPreferenceClickListener(this);
        }
        ListPreference iconPack = findPreference(getString(R.string.pref_key__icon_pack));
        if (iconPack != null) {
            fillIconPacks(iconPack);
        }
        if (getPreferencesRes() == R.xml.preferences) {
            appUpdateManager = AppUpdateManagerFactory.create(requireContext());
        }
    }

    /**
     * Lists "None" and every installed icon pack (apps answering the common icon-pack intents).
     */
    public void fillIconPacks(ListPreference preference) {
        PackageManager pm = requireContext().getPackageManager();
        ArrayList<CharSequence> entries = new ArrayList<>();
        ArrayList<CharSequence> values = new ArrayList<>();
        entries.add(getString(R.string.pref_icon_pack_none));
        values.add("");
        for (String action : new String[]{"org.adw.launcher.THEMES", "com.novalauncher.THEME"}) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                String packageName = info.activityInfo.packageName;
                if (!values.contains(packageName)) {
                    entries.add(info.loadLabel(pm));
                    values.add(packageName);
                }
            }
        }
        preference.setEntries(entries.toArray(new CharSequence[0]));
        preference.setEntryValues(values.toArray(new CharSequence[0]));
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(UpdateSuccessHandler.of(this));
        }
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Backup (17) and restore (18) ask for storage access first; when it is already granted the
     * confirm dialog shows at once, otherwise SettingsActivity shows it on the permission result.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity) requireActivity();
        if (preference.getKey().equals(getString(R.string.pref_key__remove_ads))) {
            // The purchase runs on the home screen, which holds the billing client.
            activity.finish();
            HomeActivity.instance.getDesktopOption().post(new HomeRefreshTask(HomeActivity.instance));
            return true;
        }
        if (preference.getKey().equals(getString(R.string.pref_key__backup))) {
            if (FileUtils.hasStoragePermission(activity, 17)) {
                ItemDialogs.showConfirmDialog(activity, getString(R.string.pref_title__backup),
                        getString(R.string.pref_dialog__backup), new CreateBackupCallback(activity));
            }
            return true;
        }
        if (FileUtils.hasStoragePermission(activity, 18)) {
            ItemDialogs.showConfirmDialog(activity, getString(R.string.pref_title__restore),
                    getString(R.string.pref_dialog__restore), new RestoreBackupCallback(activity));
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key == null || key.equals(getString(R.string.pref_key__queue_restart)) || getActivity() == null) {
            return;
        }
        prefs.edit().putBoolean(getString(R.string.pref_key__queue_restart), true).apply();
        if (key.equals(getString(R.string.pref_key__icon_pack)) || key.equals(getString(R.string.pref_key__icon_size))) {
            AppManager.getInstance(requireContext()).reload();
        }
        if (key.equals(getString(R.string.pref_key__theme)) || key.equals(getString(R.string.pref_key__language))) {
            requireActivity().recreate();
        }
    }

    /**
     * A flexible update has been downloaded: offer to restart into it.
     */
    public static void onUpdateDownloaded(UpdateFragment fragment) {
        if (fragment.getView() == null) {
            return;
        }
        Snackbar.make(fragment.getView(), R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.update_restart, v -> fragment.appUpdateManager.completeUpdate())
                .show();
    }

    /**
     * An update is available: start a flexible update, whose finished download offers the restart.
     */
    public static void startUpdate(UpdateFragment fragment, AppUpdateInfo info) {
        // The fragment hears the download; onStateUpdate offers the restart once it has finished.
        fragment.appUpdateManager.registerListener(fragment);
        try {
            fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, fragment.requireActivity(), UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            Log.e("UpdateFragment", "Could not start the update", e);
        }
    }

    @Override
    public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            onUpdateDownloaded(this);
        }
    }

    /**
     * An immediate update was interrupted: resume its flow.
     */
    public static void resumeUpdate(UpdateFragment fragment, AppUpdateInfo info) {
        try {
            fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, fragment.requireActivity(), UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            Log.e("UpdateFragment", "Could not resume the update", e);
        }
    }

    /**
     * Desktop sub-screen.
     */
    public static class DesktopScreen extends UpdateFragment {
        @Override
        public int getPreferencesRes() {
            return R.xml.preferences_desktop;
        }
    }

    /**
     * App drawer sub-screen.
     */
    public static class DrawerScreen extends UpdateFragment {
        @Override
        public int getPreferencesRes() {
            return R.xml.preferences_drawer;
        }
    }
}
