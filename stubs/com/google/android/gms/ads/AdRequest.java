/*
 * Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (play-services-ads-api),
 * which is not served here. Only the members the app calls. A request carries nothing and is never sent.
 */
package com.google.android.gms.ads;

/**
 * An ad request, as built by the banner and interstitial code.
 */
public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    /**
     * Builds an empty request.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
