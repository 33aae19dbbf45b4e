/*
 * Click handler that does nothing; PropertiesDialog passes it for its read-only information rows.
 */
package app.files;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
