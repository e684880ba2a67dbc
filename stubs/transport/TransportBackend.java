// Shell standing in for a library internal: datatransport's TransportBackend.
package transport;

public class TransportBackend {
}
