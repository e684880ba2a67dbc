// Shell standing in for a library internal: datatransport's uptime clock.
package g1;

public class g {
    public g(int kind) {
    }
}
