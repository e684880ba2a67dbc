package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose w0 override always returns false.
 */
public final class NonScrollingLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean w0() {
        return false;
    }
}
