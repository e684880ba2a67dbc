// Shell standing in for a library internal: datatransport's wall-time clock.
package transport;

public class WallTimeClock {
    public WallTimeClock(int kind) {
    }
}
