// Shell standing in for a library internal: datatransport's Logging.
package app.tasks;

public class ExecutorLog {
    public static void logError(String tag, String message, Throwable e) {
    }
}
