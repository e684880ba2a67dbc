package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleOwner;

import app.compat.CompatDelegate;
import app.compat.TransportContextLoader;

import dev.soldavo.android.securenote.ui.LockActivity;
import dev.soldavo.android.securenote.ui.MainActivity;

import util.Logger;

/**
 * Tracks the current activity and may show an app open ad on the onStart callback or when the
 * lock screen follows the main screen.
 */
public abstract class AdsApplication extends Application implements Application.ActivityLifecycleCallbacks, androidx.lifecycle.DefaultLifecycleObserver {
    public static final String TAG = AdsApplication.class.getSimpleName() + ": ";
    public CompatDelegate prefs;
    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;
    public Activity lastActivity;

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        // onStart records the current activity here, and onActivityStarted clears it. The lock
        // screen check there only matches when onStart ran just before.
        lastActivity = currentActivity;

        // Show the app open ad if the main screen is in front and no lock is set.
        if (lastActivity instanceof MainActivity && prefs.getLockPassType() == 0) {
            appOpenAdManager.showAdIfAvailable(currentActivity, new TransportContextLoader(3));
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Going from the main screen to the lock screen may show the app open ad.
        if (activity instanceof LockActivity && lastActivity instanceof MainActivity) {
            appOpenAdManager.showAdIfAvailable(activity, new TransportContextLoader(4));
        }
        // Cleared after the check, so each onStart callback allows at most one ad on the way to the
        // lock screen.
        lastActivity = null;
        currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            // The ads setting is read again each time MainActivity is created, so a change applies
            // from the next creation.
            appOpenAdManager.enabled = prefs.isShowAds();
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG + "onCreate");

        // The callbacks registered here use prefs and appOpenAdManager, so both must be set
        // before onCreate returns.
        this.registerActivityLifecycleCallbacks(this);

        // Initialize the ads SDK on a background thread
        new Thread(new BackgroundTask(
                getApplicationContext(), 0, TAG + "onCreate: ")).start();

        // Listen to app open
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Assigned before onCreate returns and before any activity callback can read them.
        prefs = new CompatDelegate(6, this);
        appOpenAdManager = new AppOpenAdManager(prefs);
    }
}
