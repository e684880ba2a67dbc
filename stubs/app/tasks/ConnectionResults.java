// Shell standing in for a library internal: the billing client's fixed results.
package app.tasks;

public class ConnectionResults {
    public static ConnectionResult DEFAULT;
}
