// Shell standing in for a library internal: appcompat's menu popup helper.
package k;

public class v_2 {
    public void c() {
    }
}
