// Shell standing in for a library internal: the billing client's connection callback.
package app.tasks;

public class ConnectionCallback {
    public ServiceClient client;

    public void onResult(ConnectionResult result) {
    }
}
