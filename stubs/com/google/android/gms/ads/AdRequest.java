/*
 * Stand-in for the mobile ads SDK's ad request (the SDK is not served). It carries no targeting;
 * the banner and interstitial stand-ins take it as it is.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Drops the builder, unlike the SDK request.
     */
    protected AdRequest(Builder builder) {
    }

    /** The request in the form that the interstitial loader takes. */
    public AdRequest buildRequest() {
        return this;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
