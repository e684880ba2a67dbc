package app.lock;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

public final class LockStateHolder implements PatternLockViewListener {

    public final LockController controller;

    public LockStateHolder(LockController controller) {
        this.controller = controller;
    }

    /**
     * A new pattern replaces the kept one.
     */
    @Override
    public void onStarted() {
        controller.patternText = "";
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    /**
     * Keeps the pattern as text in the LockController and hands it to its verifier as type 1.
     */
    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        controller.patternText = PatternLockView.patternToString(pattern);
        controller.verifier.verify(1, controller.patternText);
    }

    @Override
    public void onCleared() {
        controller.patternText = "";
    }
}
