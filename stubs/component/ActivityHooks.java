// Shell standing in for a library internal: a library's activity hook.
package component;

public class ActivityHooks {
    public static void handle(ActivityHooks hooks) {
    }
}
