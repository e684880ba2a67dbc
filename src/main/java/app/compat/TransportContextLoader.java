package app.compat;

import app.ads.AdsApplication;

import util.Logger;

/**
 * Runs when an app open ad is done or none was ready: kind 3 when the list comes to the front,
 * kind 4 on the way to the lock screen. Either way the screen in front simply carries on.
 */
public final class TransportContextLoader implements Runnable {
    public final int kind;

    public TransportContextLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Logger.debug(AdsApplication.TAG + "onShowAdComplete: kind=" + kind);
    }
}
