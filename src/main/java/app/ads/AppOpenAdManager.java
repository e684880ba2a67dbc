/*
 * Holds at most one loaded app open ad and decides when to show it. loadAd requests an ad, and
 * AppOpenLoadCallback stores it with its orientation and load time; isAdAvailable rejects it after
 * four hours or an orientation change. showAdIfAvailable only counts its first three calls in a
 * saved setting and shows ads after that, attaching an AppOpenShowCallback that clears the ad and
 * loads the next one. The loading and showing flags keep loads and shows from overlapping, and
 * enabled must be true before anything loads or shows.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.util.Date;

import app.compat.CompatDelegate;
import app.compat.TransportContextLoader;
import app.helper.PlayStoreUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.ContentCallbackHolder;
import com.google.android.gms.ads.internal.ParcelWriter;
import com.google.android.gms.ads.internal.RemoteAdBinder;
import com.google.android.gms.ads.internal.RemoteCallLog;
import com.google.android.gms.dynamic.ObjectWrapper;

import util.Logger;

public final class AppOpenAdManager {
    public static final String TAG = AppOpenAdManager.class.getSimpleName() + ": ";

    // Keep reference to app open ad
    public AppOpenAd ad = null;
    /**
     * Orientation in effect when the current ad was requested, compared with the live orientation
     * in isAdAvailable.
     */
    public int adOrientation = 0;
    /**
     * Set just before a request and cleared by the load callback, or by the SecurityException path
     * in loadAd.
     */
    public boolean loading = false;
    public boolean showing = false;

    /**
     * While false, loadAd and showAdIfAvailable both return at once.
     */
    public boolean enabled = false;
    /**
     * Milliseconds since the epoch, set by AppOpenLoadCallback when an ad arrives.
     */
    public long loadTime = 0;
    /**
     * Number of counted calls so far, kept in a setting so it survives restarts.
     */
    public int openAppCount = 0;

    public final CompatDelegate preferences;

    public AppOpenAdManager(final CompatDelegate preferences) {
        this.preferences = preferences;

        this.openAppCount = this.preferences.getIntSetting("open_app_count_for_open_ads");
        // Clamps a negative saved value, so for example -1 starts the count at 0.
        if (this.openAppCount < 0) {
            this.openAppCount = 0;
        }
    }

    public boolean isAdAvailable(final Context context) {
        if (ad == null) {
            return false;
        }

        // A loaded ad is used only in the same orientation and for four hours.
        if ((adOrientation != context.getResources().getConfiguration().orientation)
                || ((new Date()).getTime() - loadTime >= 14400000L)) {
            return false;
        }

        return true;
    }

    public void loadAd(final Context context) {
        if (!enabled) {
            return;
        }

        // Do not load ad if there is an unused ad or one is already loading.
        if (loading || isAdAvailable(context)) {
            Logger.debug(TAG + "loadAd: already loaded or loading");
            return;
        }
        if (!PlayStoreUtils.checkPlayServices(context, false)) {
            return;
        }

        loading = true;

        try {
            // Captured at request time and passed to the callback, so the ad is tagged with the
            // orientation in effect when it was asked for, not when it arrives.
            int orientation = context.getResources().getConfiguration().orientation;
            AdRequest request = new AdRequest(new CompatDelegate(13));
            AppOpenAd.load(context, request, new AppOpenLoadCallback(this, orientation));
        } catch (SecurityException e) {
            // Without this reset, loading would stay true and every later loadAd would return
            // early.
            loading = false;
        }
    }

    // Shows the ad if one is loaded.
    public void showAdIfAvailable(@NonNull final Activity activity, final TransportContextLoader listener) {
        if (!enabled) {
            return;
        }

        // Skip in multi-window or picture-in-picture mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode())) {
            return;
        }

        // The first app opens are only counted.
        if (openAppCount < 3) {
            Logger.debug(TAG + "showAdIfAvailable: count=" + openAppCount);
            // For example, counts 0, 1 and 2 become 1, 2 and 3 with no ad; the fourth call passes
            // this check.
            openAppCount++;

            preferences.putSetting("open_app_count_for_open_ads", Integer.toString(openAppCount));
            return;
        }
        // Only the show callbacks, or a failed show call, clear showing.
        if (showing) {
            Logger.debug(TAG + "showAdIfAvailable: The app open ad is already showing.");
            return;
        }
        if (!isAdAvailable(activity)) { // Ad not loaded
            Logger.debug(TAG + "showAdIfAvailable: The app open ad is not ready yet.");
            // The listener runs at once when there is no ad, so the caller goes on as if an ad had
            // closed; a load then prepares one for a later call.
            listener.run();

            loadAd(activity);
            return;
        }

        AppOpenAd ad = this.ad;
        // Attached before the show starts, so dismissal or a failed show reaches this manager and
        // the listener.
        ad.contentCallback.callback = new AppOpenShowCallback(this, listener, activity);

        // Set before the binder call, so a second call during the show returns early.
        showing = true;
        try {
            RemoteAdBinder binder = ad.binder;
            ObjectWrapper wrappedActivity = new ObjectWrapper(activity);
            ContentCallbackHolder contentCallback = ad.contentCallback;
            // The wrapped activity and then the content callback are written to the parcel in this
            // order before it is sent over the ad's binder.
            Parcel parcel = binder.obtainParcel();
            ParcelWriter.writeBinder(parcel, wrappedActivity);
            ParcelWriter.writeBinder(parcel, contentCallback);
            binder.transact(parcel, 4);
        } catch (RemoteException e) {
            RemoteCallLog.failed(e);
            // A failed call resets showing and runs the listener, so the caller is not left
            // waiting for a callback that never comes.
            showing = false;
            listener.run();
        }
    }
}
