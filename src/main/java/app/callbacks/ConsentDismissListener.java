/*
 * After the consent form is dismissed, schedules an ad request on the home activity, reached
 * through the owning load-success listener, but only while that activity is alive, the consent
 * status reads 3 and ads have not been removed.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

import consent.ConsentPrompt;

/**
 * Listener for consent form dismiss events.
 */
public final class ConsentDismissListener implements ConsentPrompt.DismissListener {
    public final ConsentLoadSuccessListener owner;

    public ConsentDismissListener(ConsentLoadSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        HomeActivity act = owner.homeActivity;
        if (!act.isFinishing() && !act.isDestroyed() && act.consentInformation.getConsentStatus() == 3) {
            if (!HomeActivity.adRemoved) {
                act.scheduleAdRequest();
            }
        }
    }
}
