package app.ads;

import java.util.Date;

import q1.h_2;

/**
 * Load callback for AppOpenAdManager. It stores the ad together with the orientation captured when
 * the request was made.
 */
public final class AppOpenLoadCallback extends h_2 {
    public final AppOpenAdManager owner;
    public final int orientation;

    public AppOpenLoadCallback(AppOpenAdManager owner, int orientation) {
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public final void C(Object loaded) {
        r1.e_2 ad = (r1.e_2) loaded;
        h_2.n(AppOpenAdManager.TAG + "loadAd: onAdLoaded");
        this.owner.ad = ad;
        this.owner.adOrientation = orientation;
        this.owner.loading = false;
        // The load time starts the four-hour validity that isAdAvailable checks.
        this.owner.loadTime = (new Date()).getTime();
    }

    @Override
    public final void B(R0.j_2 loadAdError) {
        h_2.r(AppOpenAdManager.TAG + "loadAd: onAdFailedToLoad: " + (String) loadAdError.c);
        // On failure only the loading flag is cleared, so a later loadAd call can request again.
        this.owner.loading = false;
    }
}
