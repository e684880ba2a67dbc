// Shell standing in for a library internal: a library's typed runnable.
package runner;

public class TaskRunnable {
    public TaskRunnable(int kind, Object target) {
    }
}
