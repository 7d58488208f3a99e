/*
 * Stand-in for the mobile ads SDK's interstitial load callback (the SDK is not served). The
 * loader stand-in never loads an ad, so nothing is called on it.
 */
package com.google.android.gms.ads.interstitial;

/**
 * Has no onAdLoaded or onAdFailedToLoad, unlike the SDK's.
 */
public abstract class InterstitialAdLoadCallback {
}
