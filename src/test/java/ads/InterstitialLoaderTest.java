/*
 * Runs the interstitial loader under Robolectric and reads what it logs under the Ads tag. A
 * normal run logs the ad unit, the built request and the callback. A request whose buildRequest
 * throws shows how failures are split: IllegalStateException is logged and swallowed, while any
 * other exception is thrown out of run.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * toString is overridden so that the callback appears as the plain word callback in the logged
     * message.
     */
    private final InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
        @Override
        public String toString() {
            return "callback";
        }
    };

    /**
     * buildRequest on this subclass always throws the given exception, which lets each test choose
     * the failure the loader meets.
     */
    private static AdRequest failingRequest(RuntimeException failure) {
        return new AdRequest(new AdRequest.Builder()) {
            @Override
            public AdRequest buildRequest() {
                throw failure;
            }
        };
    }

    @Test
    public void runHandsTheBuiltRequestAndCallbackToTheLoader() {
        AdRequest request = new AdRequest.Builder().build();
        new InterstitialLoader(context, "unit-1", request, callback).run();
        // The expected text calls buildRequest again, so this check relies on the built request
        // having the same string form on each call.
        assertEquals("Interstitial ad load for unit-1: " + request.buildRequest() + ", callback",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void illegalStateIsReportedAndOtherFailuresPropagate() {
        IllegalStateException failure = new IllegalStateException("not ready");
        new InterstitialLoader(context, "unit-1", failingRequest(failure), callback).run();
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("Reported from InterstitialAd.load", report.msg);
        // The very exception object thrown by buildRequest is attached to the log entry, and run
        // itself returns normally.
        assertSame(failure, report.throwable);

        InterstitialLoader loader = new InterstitialLoader(context, "unit-1", failingRequest(new IllegalArgumentException()), callback);
        // Any failure other than IllegalStateException is not caught and escapes from run.
        assertThrows(IllegalArgumentException.class, loader::run);
    }
}
