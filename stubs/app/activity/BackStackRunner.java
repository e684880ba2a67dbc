// Shell standing in for a library internal: ComponentActivity's back-press runnable.
package app.activity;

public class BackStackRunner {
    public static void executePending(BackStackRunner runner) {
    }
}
