// Shell standing in for a library internal: Play services' API client.
package app.api;

public class ApiClient {
    public void log(String message) {
    }
}
