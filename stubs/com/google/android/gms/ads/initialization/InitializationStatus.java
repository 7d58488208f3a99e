/*
 * Stand-in for the mobile ads SDK's initialisation status (the SDK is not served).
 */
package com.google.android.gms.ads.initialization;

/**
 * An empty class, whereas the SDK's is an interface giving adapter statuses.
 */
public class InitializationStatus {
}
