/*
 * Clears the home activity's dialogShowing flag whenever a dialog it is attached to closes,
 * whether by a button, cancel or a direct dismiss.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Listener for HomeActivity dialog dismiss events.
 */
public final class HomeDialogDismissListener implements DialogInterface.OnDismissListener {
    public final HomeActivity homeActivity;

    public HomeDialogDismissListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        homeActivity.dialogShowing = false;
    }
}
