/*
 * Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (play-services-ads-api),
 * which is not served here. The stand-in SDK reports every load with code 2 (ERROR_CODE_NETWORK_ERROR), as an
 * offline device would.
 */
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
