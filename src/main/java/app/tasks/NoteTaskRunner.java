package app.tasks;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.andrognito.pinlockview.PinLockListener;

import app.lock.LockController;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.widget.ModHorizontalScrollView;

/**
 * Kind 0 runs the note list's tasks as loaders of the activity's LoaderManager. Kind 7 is the PIN
 * view's listener: it keeps the entry in the LockController and hands a complete one to its
 * verifier. Kind 11 keeps the editor's bottom line in step with the content's side scroll.
 */
public final class NoteTaskRunner implements PinLockListener, ModHorizontalScrollView.OnScrollChangedListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public NoteTaskRunner(MainActivity activity, LoaderManager loaderManager) {
        this(activity, 0, loaderManager);
    }

    public NoteTaskRunner(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    // A task already running under the id is replaced by the new one.
    public void startTask(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        ((LoaderManager) target).restartLoader(id, args, callbacks);
    }

    public void cancelTask(int id) {
        ((LoaderManager) target).destroyLoader(id);
    }

    @Override
    public void onComplete(String pin) {
        LockController controller = (LockController) owner;
        controller.pinText = pin;
        controller.verifier.verify(2, pin);
    }

    @Override
    public void onEmpty() {
        LockController controller = (LockController) owner;
        controller.pinText = "";
        controller.pinEditText.setText("");
    }

    @Override
    public void onPinChange(int pinLength, String intermediatePin) {
        LockController controller = (LockController) owner;
        controller.pinText = intermediatePin;
        controller.pinEditText.setText(intermediatePin);
    }

    @Override
    public void onScrollChanged(ModHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        NoteActivity activity = (NoteActivity) owner;
        // The line under the content is as wide as the content, so both scroll the same way.
        ((View) target).setMinimumWidth(activity.contentEdit.getWidth());
        activity.bottomScroll.scrollTo(l, 0);
    }
}
