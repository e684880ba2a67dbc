/*
 * Loads at most one interstitial ad for an activity and keeps it in ad. InterstitialLoadCallback
 * fills or clears that field, and the show callback clears it after display and forces the next
 * load.
 */
package app.ads;

import app.listeners.BaseLockActivity;

import app.helper.PlayStoreUtils;

import app.compat.CompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialAdManager {
    public static final String TAG = InterstitialAdManager.class.getSimpleName() + ": ";

    public InterstitialAd ad;
    public final BaseLockActivity activity;

    public InterstitialAdManager(final BaseLockActivity activity) {
        this.activity = activity;
    }

    public void loadAd(boolean force) {
        // A call with force false does nothing.
        if (!force) {
            return;
        }
        if (!PlayStoreUtils.checkPlayServices(activity, false)) {
            return;
        }

        if (ad != null) { // Ad already loaded
            return;
        }
        String adUnitId = "ca-app-pub-0000000000000000/1111111111";
        try {
            AdRequest request = new AdRequest(new CompatDelegate(13));
            InterstitialAd.load(activity, adUnitId, request, new InterstitialLoadCallback(this));
        } catch (SecurityException e1) {
        }
    }
}
