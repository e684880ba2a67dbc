// Shell standing in for a library internal: the billing client's service connection.
package app.tasks;

public class ServiceClient {
    public void setState(int state) {
    }

    public void logResult(int reason, int type, ConnectionResult result) {
    }
}
