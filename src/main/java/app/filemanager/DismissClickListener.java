/*
 * Click listener that only dismisses the dialog it belongs to, whichever button was pressed.
 */
package app.filemanager;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
