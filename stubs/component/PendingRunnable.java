// Shell standing in for a library internal: a library's pending runnable holder.
package component;

public class PendingRunnable {
    public Runnable pending;
}
