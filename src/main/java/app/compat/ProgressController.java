/*
 * Shows an indeterminate progress dialog over an activity and hides it, reusing a single
 * ProgressDialog across calls.
 */
package app.compat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * One progress dialog for an activity. Showing again replaces the message of the open dialog.
 */
public final class ProgressController {
    public final Activity context;
    public final Handler handler;
    public ProgressDialog dialog;

    public ProgressController(Activity context) {
        this.context = context;
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void show(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // The dialog is created on the first show and kept after that. Message, cancelability and
        // listener are set on every call, so each call replaces the previous call's settings.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // A touch outside never cancels, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
