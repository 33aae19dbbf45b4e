package dialogs;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Small confirmation dialogs.
 */
public final class ItemDialogs {
    private ItemDialogs() {
    }

    /**
     * Shows title and content with OK and Cancel; OK runs onPositive, Cancel just closes.
     */
    public static void showConfirmDialog(Activity activity, String title, String content, MaterialDialog.SingleButtonCallback onPositive) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(onPositive)
                .show();
    }
}
