// Shell standing in for a library internal: a library's executor.
package executor;

import runner.TaskRunnable;

public class TaskExecutor {
    public void execute(TaskRunnable runnable) {
    }
}
