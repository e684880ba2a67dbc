/*
 * Follows one interstitial display. Once the ad shows, the callback drops the manager's ad and
 * forces a new load, so each loaded ad is shown at most once. On dismissal it sets adDismissed on
 * the screen reached through the owner's delegate chain.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import app.tasks.DelayedTask;

import app.listeners.NoteListAdapter;

import app.compat.CompatDelegate;

import dev.soldavo.android.securenote.ui.NoteActivity;

import util.Logger;

public final class InterstitialShowCallback extends FullScreenContentCallback {
    public final CompatDelegate owner;
    public final InterstitialAdManager manager;

    public InterstitialShowCallback(final InterstitialAdManager manager, CompatDelegate owner) {
        this.manager = manager;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Logger.info(InterstitialAdManager.TAG + "onAdDismissedFullScreenContent");

        // Type 11 goes through a DelayedTask, a UiTask and another DelayedTask to reach a
        // NoteListAdapter and flags its activity; every other type expects the delegate's target
        // to be a NoteActivity.
        switch (owner.type) {
            case 11 -> {
                NoteListAdapter adapter = (NoteListAdapter) ((DelayedTask) ((app.runner.UiTask) ((DelayedTask) owner.delegate).target).owner).target;
                adapter.activity.adDismissed = true;
            }
            default -> {
                NoteActivity activity = (NoteActivity) ((DelayedTask) owner.delegate).target;
                activity.adDismissed = true;
            }
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Only logs; the manager keeps its ad and adDismissed is not set.
        Logger.error(InterstitialAdManager.TAG + "onAdFailedToShowFullScreenContent");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Logger.info(InterstitialAdManager.TAG + "onAdShowedFullScreenContent");

        manager.ad = null;
        manager.loadAd(true);
    }
}
