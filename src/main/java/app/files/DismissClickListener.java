/*
 * Dialog button handler that only dismisses its dialog and does nothing else.
 */
package app.files;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
