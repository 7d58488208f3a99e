/*
 * Stand-in for the mobile ads SDK's interstitial ad loader (the SDK is not served): it reaches
 * no ad service and logs the load that it is asked to start.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class g80 {
    private final String adUnitId;

    public g80(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void e(AdRequest request, InterstitialAdLoadCallback callback) {
        Log.i("Ads", "Interstitial ad load for " + adUnitId + ": " + request + ", " + callback);
    }
}
