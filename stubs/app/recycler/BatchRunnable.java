// Shell standing in for a library internal: DefaultItemAnimator's batch runnable.
package app.recycler;

import java.util.ArrayList;

public class BatchRunnable implements Runnable {
    public BatchRunnable(DefaultAnimator animator, ArrayList batch, int kind) {
    }

    @Override
    public void run() {
    }
}
