package app.ads;

import app.compat.TransportContextLoader;

import android.app.Activity;

import C0.C_2;

import q1.h_2;

/**
 * Show callbacks for an app open ad. On dismissal or show failure, it frees the ad, runs the
 * listener and preloads the next ad.
 */
public final class AppOpenShowCallback extends o1.a_2 {
    public final AppOpenAdManager owner;
    public final Activity activity;
    public final TransportContextLoader listener;

    public AppOpenShowCallback(AppOpenAdManager owner, TransportContextLoader listener, Activity activity) {
        super(0);
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void K() {
        h_2.n(AppOpenAdManager.TAG + "showAdIfAvailable: onAdDismissedFullScreenContent");
        // Set the reference to null so isAdAvailable() returns false.
        this.owner.ad = null;
        this.owner.showing = false;
        this.listener.run();

        // This must follow clearing ad, because loadAd returns early while an ad is still
        // available.
        this.owner.loadAd(this.activity);
    }

    @Override
    public final void L(C_2 adError) {
        h_2.r(AppOpenAdManager.TAG + "showAdIfAvailable: onAdFailedToShowFullScreenContent: " + (String) adError.c);
        // Set the reference to null so isAdAvailable() returns false.
        this.owner.ad = null;
        this.owner.showing = false;
        this.listener.run();

        this.owner.loadAd(this.activity);
    }

    @Override
    public final void M() {
        // Nothing changes here. showing stays true until the ad is dismissed or fails to show.
        h_2.n(AppOpenAdManager.TAG + "showAdIfAvailable: onAdShowedFullScreenContent");
    }
}
