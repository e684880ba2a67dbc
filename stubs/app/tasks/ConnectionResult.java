// Shell standing in for a library internal: the billing client's result.
package app.tasks;

public class ConnectionResult {
}
