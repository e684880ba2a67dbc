// Shell standing in for a library internal: appcompat's serial executor.
package f;

public class m_2 {
    public void a() {
    }
}
