package app.ads;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import util.Logger;

/**
 * Holds the log prefix passed to the ads SDK initialization in BackgroundTask kind 0.
 */
public final class LogPrefix implements OnInitializationCompleteListener {
    public final String value;

    public LogPrefix(String value) {
        this.value = value;
    }

    /** Logs, under the prefix, that the ads SDK is ready. */
    @Override
    public void onInitializationComplete() {
        Logger.debug(value + "onInitializationComplete");
    }
}
