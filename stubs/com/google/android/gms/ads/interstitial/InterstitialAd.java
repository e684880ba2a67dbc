// Stand-in for the ads SDK's InterstitialAd: it loads at once and shows nothing; showing reports
// shown, then dismissed, to the callback its session holds.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.adclient.AdListenerWrapper;
import app.adclient.AdSession;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialAd {
    public final AdSession session = new AdSession();

    /** Loads an interstitial: the callback's onAdLoaded runs at once with the ad. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        AdListenerWrapper wrapper = session.callback;
        if (wrapper != null) {
            wrapper.callback.onAdShowedFullScreenContent();
            wrapper.callback.onAdDismissedFullScreenContent();
        }
    }
}
