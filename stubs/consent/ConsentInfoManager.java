/*
 * Stand-in for the consent SDK's ConsentInformation (User Messaging Platform, com.google.android.ump:
 * UserMessagingPlatform.getConsentInformation), which is not served here. Only the members the app calls.
 * It answers as for a region without a consent requirement: every update succeeds (posted to the main
 * thread), the status is 1 (NOT_REQUIRED) and no form is available.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Consent state of the app, one per process.
 */
public final class ConsentInfoManager {
    private static ConsentInfoManager instance;

    private ConsentInfoManager() {
    }

    public static synchronized ConsentInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInfoManager();
        }
        return instance;
    }

    /**
     * No consent is required, so the update always succeeds.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params, ConsentUpdateSuccessListener successListener, ConsentUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    /**
     * 0 unknown, 1 not required, 2 required, 3 obtained. Always 1 here.
     */
    public int getConsentStatus() {
        return 1;
    }

    /**
     * Called when the consent information was updated.
     */
    public interface ConsentUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    /**
     * Called when the consent information could not be updated.
     */
    public interface ConsentUpdateFailureListener {

        void onConsentInfoUpdateFailure(ConsentFormError consentFormError);
    }
}
