// Shell standing in for a library internal: AutoScrollHelper's scroll runnable state.
package app.scroll;

import android.view.View;
import android.widget.ListView;

public class ScrollAnimator {
    public boolean isRunning;
    public boolean startPending;
    public boolean touchPending;
    public ScrollState state;
    public View view;
    public ListView recycler;

    public boolean isReady() {
        return false;
    }
}
