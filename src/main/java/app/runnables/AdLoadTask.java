/*
 * A Runnable holding an owner, a value and a kind, where the kind picks the action run takes.
 * Depending on the kind, owner is cast to a Context, MainActivity or SettingsActivity, and value
 * to a View or a String.
 */
package app.runnables;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

import util.Logger;

/**
 * Deferred work chosen by kind: 7 focuses a view and opens the keyboard, 9 starts the note search
 * for a query, 10 waits on its own thread for the product list and then launches the purchase.
 */
public final class AdLoadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final boolean flag;

    public AdLoadTask(Object owner, Object value, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Leaves flag false. Note that kind and value come in the opposite order to the four-argument
     * constructor.
     */
    public AdLoadTask(Object owner, int kind, Object value) {
        this(owner, value, kind, false);
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                View view = (View) value;
                view.requestFocus();
                // For kind 7, owner must be a Context. If no input method service is available,
                // the view still takes focus but no keyboard opens.
                InputMethodManager imm = (InputMethodManager) ((Context) owner)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            }
            case 9: {
                MainActivity activity = (MainActivity) owner;
                Bundle args = new Bundle();
                args.putString("search_query", (String) value);
                // Starts task 2, the search loader, with the query under search_query. Its result
                // goes to the activity's loaderCallbacks.
                activity.taskRunner.startTask(2, args, activity.loaderCallbacks);
                break;
            }
            case 10: {
                SettingsActivity activity = (SettingsActivity) owner;
                // Cancelling the progress interrupts this thread, and then nothing is launched.
                try {
                    // Polls every 100 ms until the settings screen reports its products loaded.
                    // This blocks the thread it runs on, so kind 10 must run off the UI thread.
                    while (!activity.productsLoaded) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    Logger.info("SettingsActivity: startPurchase: cancelled");
                    return;
                }
                // launchPurchase touches the UI, so it is handed back to the UI thread with value
                // as its string argument.
                activity.runOnUiThread(() -> activity.launchPurchase((String) value));
                break;
            }
            // Any other kind does nothing.
            default:
                break;
        }
    }
}
