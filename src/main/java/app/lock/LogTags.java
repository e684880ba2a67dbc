/*
 * Holds only a log-tag prefix built from the class name.
 */
package app.lock;

public abstract class LogTags {
    public static final String LOG_TAG = LogTags.class.getSimpleName() + ": ";
}
