/*
 * Holds the context, ad unit id, request and callback for one interstitial load, and starts that
 * load when run. Anything that accepts a Runnable can therefore take it. An IllegalStateException
 * from the load is caught and passed to qf0 with a label instead of being thrown out of run.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.ads.g80;
import com.google.android.gms.internal.ads.qf0;

public final class InterstitialLoader implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final InterstitialAdLoadCallback callback;

    public InterstitialLoader(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            g80 loader = new g80(context, adUnitId);
            // buildRequest is called inside the try, so an IllegalStateException it throws is
            // caught too.
            loader.e(request.buildRequest(), callback);
        } catch (IllegalStateException e) {
            // Report the failure instead of crashing
            qf0.c(context).b(e, "InterstitialAd.load");
        }

    }
}
