/*
 * Fallback delete callback that logs failures under the DeleteTask tag and ignores success;
 * DeleteTask uses it when it is given no callback.
 */
package app.files;

import android.util.Log;

import app.operations.OperationCallback;

public final class LoggingCallback implements OperationCallback<Void> {
    @Override
    public final void onFailure(Exception e) {
        Log.e("DeleteTask", "Error occurred", e);
    }

    @Override
    public final void onSuccess() {
    }
}
