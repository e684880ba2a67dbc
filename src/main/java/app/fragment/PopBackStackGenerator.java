/*
 * Turns a pending back-stack pop into records by delegating to the manager's popBackStackState
 * with the stored index and a trailing argument of 1.
 */
package app.fragment;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * A pop operation OpGenerator.
 */
public final class PopBackStackGenerator implements OpGenerator {
    public final FragmentManager manager;
    public final int index;

    public PopBackStackGenerator(FragmentManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public boolean generate(
            @NonNull ArrayList records,
            @NonNull ArrayList isRecordPop) {
        // A negative index lets the primary navigation fragment's children pop first
        if (manager.primaryNavFragment != null
                && index < 0
                && manager.primaryNavFragment.getChildFragmentManager()
                .popBackStackImmediate()) {
            // False means nothing was generated, because the child manager already popped. The
            // child is asked only when the index is negative and a primary fragment exists.
            return false;
        }
        return manager.popBackStackState(records, isRecordPop, index, 1);
    }
}
