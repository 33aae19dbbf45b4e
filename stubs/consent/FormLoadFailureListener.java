/*
 * Stand-in for the consent SDK's OnConsentFormLoadFailureListener (User Messaging Platform,
 * com.google.android.ump), which is not served here.
 */
package consent;

/**
 * Called by ConsentPrompt.load when no form could be loaded.
 */
public interface FormLoadFailureListener {

    void onConsentFormLoadFailure(ConsentFormError consentFormError);
}
