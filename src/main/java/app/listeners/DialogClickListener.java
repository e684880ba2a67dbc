/*
 * Carries out the positive button of a dialog, with type choosing the action. Type 0 shows the
 * list's refresh spinner, disables the toolbar, starts DelayedTask 14 on the note adapter in a new
 * thread and then leaves selection mode. Type 1 dismisses the dialog, finishes the note screen
 * with a false result and runs the default back press. Any other type starts a purchase of the
 * second billing feature id from the settings screen.
 */
package app.listeners;

import android.content.DialogInterface;

import app.tasks.DelayedTask;
import billing.BillingHelper;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

/**
 * type picks how owner is cast: 0 is MainMenuClickListener, 1 is ScrollChangeListener and any other
 * value is SettingsActivity.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object owner;

    public DialogClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                MainMenuClickListener listener = (MainMenuClickListener) owner;
                NoteListAdapter adapter = listener.activity.noteAdapter;
                MainActivity mainActivity = adapter.activity;
                // The spinner and the disabled toolbar are set before the thread starts, so both
                // are in place while the task runs off the main thread.
                mainActivity.refreshLayout.setRefreshing(true);
                mainActivity.setToolbarEnabled(false);
                (new Thread(new DelayedTask(14, adapter))).start();
                listener.activity.exitSelectionMode();
                return;
            case 1:
                dialogInterface.dismiss();
                ScrollChangeListener backPressHandler = (ScrollChangeListener) owner;
                backPressHandler.activity.finishWithResult(false);
                NoteActivity.superBackPressed(backPressHandler.activity);
                return;
            default:
                // Index 1 is the second entry of BillingHelper.featureIds, and the cast needs that
                // entry to be a String.
                String productId = (String) BillingHelper.featureIds
                        .get(1);
                SettingsActivity.startPurchase((SettingsActivity) owner,
                        productId);
        }
    }
}
