/*
 * When the consent form fails to load, logs the error and still schedules an ad request unless ads
 * have been removed, so a form that fails to load does not stop ad requests.
 */
package app.callbacks;

import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;

import consent.ConsentFormError;
import consent.FormLoadFailureListener;

/**
 * Listener for consent form load failures.
 */
public final class ConsentLoadFailureListener implements FormLoadFailureListener {
    public final HomeActivity homeActivity;

    public ConsentLoadFailureListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onConsentFormLoadFailure(ConsentFormError consentFormError) {
        Log.w("HomeActivity", "Consent form load failed: " + consentFormError.message);
        if (!HomeActivity.adRemoved) {
            homeActivity.scheduleAdRequest();
        }
    }
}
