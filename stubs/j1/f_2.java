// Shell standing in for a library internal: datatransport's wall-time clock.
package j1;

public class f_2 {
    public f_2(int kind) {
    }
}
