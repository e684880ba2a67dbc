// Shell standing in for a library internal: datatransport's TransportBackend.
package H0;

public class g {
}
