// Shell standing in for a library internal: the ads SDK's client logger.
package app.adlog;

public class ClientLog {
    public static void logWarning(String message, Throwable e) {
    }
}
