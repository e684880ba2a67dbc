package app.ads;

import C0.C_2;
import app.tasks.DelayedTask;

import app.listeners.NoteListAdapter;

import app.compat.CompatDelegate;

import dev.soldavo.android.securenote.ui.NoteActivity;

import q1.h_2;

/**
 * Interstitial show callbacks. Dismissal sets the host's adDismissed flag, reached through the
 * delegate chain chosen by owner.type.
 */
public final class InterstitialShowCallback extends o1.a_2 {
    public final CompatDelegate owner;
    public final InterstitialAdManager manager;

    public InterstitialShowCallback(final InterstitialAdManager manager, CompatDelegate owner) {
        super(0);
        this.manager = manager;
        this.owner = owner;
    }

    @Override
    public final void K() {
        h_2.x(InterstitialAdManager.TAG + "onAdDismissedFullScreenContent");

        switch (owner.type) {
            case 11 -> {
                // Type 11 expects this delegate chain to end in a NoteListAdapter, and every other
                // type expects a NoteActivity. Any other shape fails the casts.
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
    public final void L(C_2 adError) {
        h_2.r(InterstitialAdManager.TAG + "onAdFailedToShowFullScreenContent");
    }

    @Override
    public final void M() {
        h_2.x(InterstitialAdManager.TAG + "onAdShowedFullScreenContent");

        // Cleared when the ad is shown, not when it is dismissed, so the next one loads while this
        // one is on screen.
        manager.ad = null;
        manager.loadAd(true);
    }
}
