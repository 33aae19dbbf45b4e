/*
 * Runs one of two UI actions chosen by an integer kind: kind 0 shares the full-screen activity's
 * image, either with no target package or aimed at one specific package once it is found
 * installed, and any other kind re-dispatches the home activity's root window insets. The host is
 * cast to the activity type that its kind needs, so a mismatched kind and host throws
 * ClassCastException.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.appmanager.FileUtils;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Runnable that either shares the current wallpaper from FullScreenImageActivity
 * or re-applies the root window insets of HomeActivity.
 */
public final class ActivityActionTask implements Runnable {
    public final int actionKind;
    public final AppCompatActivity hostActivity;

    public ActivityActionTask(AppCompatActivity hostActivity, int actionKind) {
        this.actionKind = actionKind;
        this.hostActivity = hostActivity;
    }

    @Override
    public void run() {
        // Kind 0 needs a FullScreenImageActivity host; every other value, such as the 1 that
        // SdkInitListener passes, needs a HomeActivity.
        switch (actionKind) {
            case 0:
                FullScreenImageActivity act = (FullScreenImageActivity) hostActivity;
                String action = act.action;
                // A null action throws NullPointerException here, and an action matching none of
                // the three cases does nothing.
                switch (action) {
                    case "share_wallpaper":
                        FileUtils.shareImage(act, act.imageUri, null);
                        break;
                    case "share_instagram":
                        try {
                            // getApplicationInfo throws when the package is not installed, so the
                            // catch shows a toast and its break leaves the switch before the
                            // targeted share.
                            act.getPackageManager().getApplicationInfo("com.instagram.android", 0);
                        } catch (Exception e) {
                            Toast.makeText(act, "App not found", Toast.LENGTH_LONG).show();
                            break;
                        }
                        FileUtils.shareImage(act, act.imageUri, "com.instagram.android");
                        break;
                    case "share_whatsapp":
                        try {
                            act.getPackageManager().getApplicationInfo("com.whatsapp", 0);
                        } catch (Exception e) {
                            Toast.makeText(act, "App not found", Toast.LENGTH_LONG).show();
                            break;
                        }
                        FileUtils.shareImage(act, act.imageUri, "com.whatsapp");
                        break;
                }
                break;
            default:
                HomeActivity homeAct = (HomeActivity) hostActivity;
                // Root insets are null while the root view is not attached to a window, and then
                // nothing is dispatched.
                WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(homeAct.layoutBinding.root);
                if (rootWindowInsets != null) {
                    ViewCompat.dispatchApplyWindowInsets(homeAct.layoutBinding.root, rootWindowInsets);
                }
                break;
        }
    }
}
