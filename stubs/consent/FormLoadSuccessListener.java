/*
 * Stand-in for the consent SDK's OnConsentFormLoadSuccessListener (User Messaging Platform,
 * com.google.android.ump), which is not served here.
 */
package consent;

/**
 * Called with the loaded form by ConsentPrompt.load.
 */
public interface FormLoadSuccessListener {

    void onConsentFormLoadSuccess(ConsentPrompt consentForm);
}
