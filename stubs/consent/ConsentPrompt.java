/*
 * Stand-in for the consent SDK's ConsentForm and UserMessagingPlatform.loadConsentForm (User Messaging
 * Platform, com.google.android.ump), which is not served here. Only the members the app calls. No form is
 * available here (see ConsentInfoManager), so load reports a failure (posted to the main thread).
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A loaded consent form.
 */
public final class ConsentPrompt {

    private ConsentPrompt() {
    }

    public static void load(Context context, FormLoadSuccessListener successListener, FormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentFormLoadFailure(new ConsentFormError("No consent form available.")));
    }

    /**
     * Shows nothing; the form counts as dismissed at once.
     */
    public void show(Activity activity, DismissListener dismissListener) {
        new Handler(Looper.getMainLooper()).post(dismissListener::onDismissed);
    }

    /**
     * Called when the form was closed.
     */
    public interface DismissListener {

        void onDismissed();
    }
}
