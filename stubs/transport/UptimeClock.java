// Shell standing in for a library internal: datatransport's uptime clock.
package transport;

public class UptimeClock {
    public UptimeClock(int kind) {
    }
}
