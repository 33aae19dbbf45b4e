/*
 * Shows the loaded consent form on the home activity when the consent status is 2; when the status
 * is anything else, or showing throws, it schedules an ad request unless ads are removed. The
 * shown form's dismissal goes to a ConsentDismissListener that reaches the activity through this
 * listener.
 */
package app.callbacks;

import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;

import consent.ConsentPrompt;
import consent.FormLoadSuccessListener;

/**
 * Listener for consent form load success.
 */
public final class ConsentLoadSuccessListener implements FormLoadSuccessListener {
    public final HomeActivity homeActivity;

    public ConsentLoadSuccessListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentPrompt consentForm) {
        HomeActivity act = homeActivity;
        // A finishing or destroyed activity gets neither the form nor an ad request.
        if (!act.isFinishing() && !act.isDestroyed()) {
            if (act.consentInformation.getConsentStatus() == 2) {
                try {
                    consentForm.show(act, new ConsentDismissListener(this));
                    // Returning here leaves any ad request to the dismiss listener.
                    return;
                } catch (Exception e) {
                    Log.e("HomeActivity", "Error showing consent form", e);
                }
            }
            // If consent not required or show failed, proceed with ads
            if (!HomeActivity.adRemoved) {
                act.scheduleAdRequest();
            }
        }
    }
}
