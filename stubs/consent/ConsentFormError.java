/*
 * Stand-in for the consent SDK's FormError (User Messaging Platform, com.google.android.ump), which is not
 * served here. The callers read the field message.
 */
package consent;

/**
 * Why a consent step failed.
 */
public final class ConsentFormError {
    public final String message;

    public ConsentFormError(String message) {
        this.message = message;
    }
}
