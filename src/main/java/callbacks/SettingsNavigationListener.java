package callbacks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sytenia.s20launcher.activity.SettingsActivity;

/**
 * Toolbar arrow of the settings screen: goes back one preference sub-screen, or leaves settings
 * from the first screen.
 */
public final class SettingsNavigationListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsNavigationListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }
}
