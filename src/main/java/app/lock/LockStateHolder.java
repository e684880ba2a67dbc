package app.lock;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

public final class LockStateHolder implements PatternLockViewListener {

    public final LockController state;

    public LockStateHolder(LockController state) {
        this.state = state;
    }

    /**
     * A new pattern replaces the kept one.
     */
    @Override
    public void onStarted() {
        state.patternText = "";
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    /**
     * Keeps the pattern as text in the LockController and hands it to its verifier as type 1.
     */
    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        state.patternText = PatternLockView.patternToString(pattern);
        state.verifier.verify(1, state.patternText);
    }

    @Override
    public void onCleared() {
        state.patternText = "";
    }
}
