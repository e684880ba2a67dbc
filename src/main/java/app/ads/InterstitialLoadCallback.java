/*
 * Stores an interstitial load result in the manager: the ad on success and null on failure, so the
 * manager's next forced loadAd requests a new one.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import util.Logger;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAdManager manager;

    public InterstitialLoadCallback(final InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        manager.ad = ad;
        Logger.info(InterstitialAdManager.TAG + "onAdLoaded");
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.error(InterstitialAdManager.TAG + "onAdFailedToLoad: " + loadAdError.message);
        manager.ad = null;
    }
}
