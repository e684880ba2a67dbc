package app.ads;

/**
 * Holds the log prefix passed to the ads SDK initialization in BackgroundTask kind 0.
 */
public final class LogPrefix {
    public final String value;

    public LogPrefix(String value) {
        this.value = value;
    }
}
