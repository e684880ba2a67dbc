package app.ads;

import q1.h_2;

/**
 * Stores the loaded interstitial in the manager, or clears it on failure so that loadAd will
 * request again.
 */
public final class InterstitialLoadCallback extends a1.b_2 {
    public final InterstitialAdManager manager;

    public InterstitialLoadCallback(final InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void C(Object loaded) {
        a1.a_2 ad = (a1.a_2) loaded;
        manager.ad = ad;
        h_2.x(InterstitialAdManager.TAG + "onAdLoaded");
    }

    @Override
    public final void B(R0.j_2 loadAdError) {
        h_2.r(InterstitialAdManager.TAG + "onAdFailedToLoad: " + (String) loadAdError.c);
        manager.ad = null;
    }
}
