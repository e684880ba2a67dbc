/*
 * Reacts to the end of one app open ad display. On dismissal or a failed show it drops the
 * manager's ad, clears showing, runs the caller's listener and starts loading the next ad with the
 * same activity as context.
 */
package app.ads;

import app.compat.TransportContextLoader;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import util.Logger;

public final class AppOpenShowCallback extends FullScreenContentCallback {
    public final AppOpenAdManager owner;
    public final Activity activity;
    public final TransportContextLoader listener;

    public AppOpenShowCallback(AppOpenAdManager owner, TransportContextLoader listener, Activity activity) {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Logger.debug(AppOpenAdManager.TAG + "showAdIfAvailable: onAdDismissedFullScreenContent");
        // Set the reference to null so isAdAvailable() returns false.
        this.owner.ad = null;
        this.owner.showing = false;
        // The listener runs before the next load is requested, so the caller resumes without
        // waiting on the network.
        this.listener.run();

        // loadAd still checks enabled, loading and Play services before it requests anything.
        this.owner.loadAd(this.activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Logger.error(AppOpenAdManager.TAG + "showAdIfAvailable: onAdFailedToShowFullScreenContent: " + adError.message);
        // Set the reference to null so isAdAvailable() returns false.
        this.owner.ad = null;
        this.owner.showing = false;
        this.listener.run();

        this.owner.loadAd(this.activity);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Only logs; showing stays true until dismissal or failure clears it.
        Logger.debug(AppOpenAdManager.TAG + "showAdIfAvailable: onAdShowedFullScreenContent");
    }
}
