/*
 * Stand-in for the mobile ads SDK's initialisation listener (the SDK is not served).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
