// Stand-in for the ads SDK's InterstitialAd (AdHandle, AdRemoteImpl): it loads at once and shows
// nothing; showing reports shown, then dismissed, to the callback its session holds.
package a1;

import android.app.Activity;
import android.content.Context;

import app.adclient.AdListenerWrapper;
import app.adclient.AdSession;

public final class a_2 {
    public final AdSession session = new AdSession();

    /** Loads an interstitial: the callback's C runs at once with the ad. */
    public static void a(Context context, String adUnitId, R0.e_2 request, b_2 callback) {
        callback.C(new a_2());
    }

    public void show(Activity activity) {
        AdListenerWrapper wrapper = session.callback;
        if (wrapper != null) {
            wrapper.callback.M();
            wrapper.callback.K();
        }
    }
}
