// Shell standing in for a library internal: Play services' client connection.
package app.client;

import app.api.ApiClient;

public class ClientHolder {
    public ApiClient client;

    public void reconnect() {
    }
}
