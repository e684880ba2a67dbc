package app.layout;

import android.view.View;
import android.view.ViewGroup;

import app.listeners.LayoutChangeListener;

/**
 * Kind 1 gives the listener's base view (the spacer under the note list) the height of the
 * content floating over it, so the list ends above that content.
 */
public final class ResizeRunnable implements Runnable {
    public final LayoutChangeListener owner;
    public final int height;
    public final int kind;

    public ResizeRunnable(LayoutChangeListener owner, int height, int kind) {
        this.owner = owner;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            View base = owner.tertiaryView;
            ViewGroup.LayoutParams params = base.getLayoutParams();
            params.height = height;
            base.setLayoutParams(params);
        }
    }
}
