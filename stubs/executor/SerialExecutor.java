// Shell standing in for a library internal: appcompat's serial executor.
package executor;

public class SerialExecutor {
    public void scheduleNext() {
    }
}
