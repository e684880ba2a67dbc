/*
 * Runs one of two deferred steps on a LockSettingsActivity: what 0 clicks the lock type text after
 * tagging it "auto", and any other value shows the lock_changed toast.
 */
package app.listeners;

import android.widget.Toast;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

public final class DelayedTaskRunnable implements Runnable {
    public final int what;
    public final LockSettingsActivity activity;

    public DelayedTaskRunnable(LockSettingsActivity settings, int what) {
        this.what = what;
        this.activity = settings;
    }

    @Override
    public final void run() {
        switch (what) {
            case 0: {
                LockSettingsActivity settings = this.activity;
                try {
                    // The tag is set before performClick so it is already on the view when the
                    // click handler runs; any exception ends the step silently.
                    settings.typeText.setTag("auto");
                    settings.typeText.performClick();
                } catch (Exception ignored) {
                }
                break;
            }
            default: {
                Toast.makeText(
                         activity.getApplicationContext(),
                         R.string.lock_changed,
                         Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
