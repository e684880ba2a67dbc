// Stand-in for the ads SDK's AppOpenAd: it loads at once and shows nothing; the show call (code 4
// on its binder) reports shown, then dismissed, to the callback in contentCallback.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.RemoteAdBinder;

public final class AppOpenAd {
    public final ContentCallbackHolder contentCallback = new ContentCallbackHolder();
    public final RemoteAdBinder binder = new RemoteAdBinder() {
        @Override
        public void transact(Parcel data, int code) throws RemoteException {
            super.transact(data, code);
            if (code == 4 && contentCallback.callback != null) {
                contentCallback.callback.onAdShowedFullScreenContent();
                contentCallback.callback.onAdDismissedFullScreenContent();
            }
        }
    };

    /** Loads an app open ad: the callback's onAdLoaded runs at once with the ad. */
    public static void load(Context context, AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        callback.onAdLoaded(new AppOpenAd());
    }
}
