/*
 * Stand-in for the mobile ads SDK's error reporter (the SDK is not served): it logs what it is
 * given.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class qf0 {

    public static qf0 c(Context context) {
        return new qf0();
    }

    public void b(Throwable throwable, String tag) {
        Log.e("Ads", "Reported from " + tag, throwable);
    }
}
