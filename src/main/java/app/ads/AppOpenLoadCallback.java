/*
 * Receives the result of an app open ad load for one AppOpenAdManager. On success it stores the
 * ad, the orientation captured at request time and the current time. On failure it only clears the
 * loading flag, so a later loadAd can retry.
 */
package app.ads;

import java.util.Date;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import util.Logger;

public final class AppOpenLoadCallback extends AdLoadCallback<AppOpenAd> {
    public final AppOpenAdManager owner;
    public final int orientation;

    public AppOpenLoadCallback(AppOpenAdManager owner, int orientation) {
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public final void onAdLoaded(AppOpenAd ad) {
        Logger.debug(AppOpenAdManager.TAG + "loadAd: onAdLoaded");
        this.owner.ad = ad;
        this.owner.adOrientation = orientation;
        this.owner.loading = false;
        this.owner.loadTime = (new Date()).getTime();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.error(AppOpenAdManager.TAG + "loadAd: onAdFailedToLoad: " + loadAdError.message);
        this.owner.loading = false;
    }
}
