/*
 * Reacts to the minibar switch: it relabels the switch on or off, saves the new state in
 * preferences at once, and, when a home screen exists, closes its app drawer and sets the drawer's
 * lock mode to match.
 */
package com.sytenia.s20launcher.activity;

import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.launcher.galaxys20.ultra.R;

import app.appmanager.LauncherPrefs;

public final class MinibarToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setText(isChecked ? R.string.on : R.string.off);
        LauncherPrefs.getInstance().putBoolean(R.string.pref_key__minibar_enable, isChecked);
        if (HomeActivity.instance != null) {
            // lock the drawer in HomeActivity while the minibar is disabled
            HomeActivity.instance.hideAppDrawer();
            HomeActivity.instance.layoutBinding.drawerLayout.setDrawerLockMode(
                    isChecked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            );
        }
    }
}
