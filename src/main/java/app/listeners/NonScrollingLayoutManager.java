package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose supportsPredictiveItemAnimations override always returns false.
 */
public final class NonScrollingLayoutManager extends LinearLayoutManager {
    // LinearLayoutManager keeps no context; the list is vertical.
    public NonScrollingLayoutManager() {
        super(null);
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
