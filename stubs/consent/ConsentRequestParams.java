/*
 * Stand-in for the consent SDK's request parameters (User Messaging Platform ConsentRequestParameters,
 * com.google.android.ump), which is not served here. The app sends default parameters only.
 */
package consent;

/**
 * Parameters of a consent information update. Nothing to set.
 */
public final class ConsentRequestParams {
}
