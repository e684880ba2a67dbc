package app.fragment;

import android.content.DialogInterface;

/**
 * A cancel listener chosen by kind. Kind 1 interrupts the thread given as target, so cancelling
 * the progress stops the wait for the product list.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public ProgressCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((Thread) target).interrupt();
    }
}
