/*
 * Runs one of four follow-up steps, chosen by what, against a target whose type depends on what: a
 * LockSettingsActivity, a DelayedTask wrapping a DispatchRunnable, a NoteListAdapter, or a
 * NoteActivity. Case 0 shows a failure toast, case 1 closes the lock settings screen, case 2 shows
 * the note list after an update, and any other value resets focus on the note editors and then
 * posts a DelayedTask wrapping this runnable.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.tasks.DelayedTask;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

public final class ActionRunnable implements Runnable {
    /**
     * Any value other than 0, 1 or 2 takes the note-editor branch, which casts target to
     * NoteActivity.
     */
    public final int what;
    public final Object target;
    public final boolean flag;

    public ActionRunnable(Object target, boolean flag, int what) {
        this.what = what;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (what) {
            case 0: {
                LockSettingsActivity settings = (LockSettingsActivity) this.target;
                if (this.flag) {
                    Toast.makeText(settings.getApplicationContext(),
                                  R.string.lock_change_failed, Toast.LENGTH_SHORT)
                        .show();
                } else {
                    Toast.makeText(settings.getApplicationContext(),
                                  R.string.lock_save_failed, Toast.LENGTH_SHORT)
                        .show();
                }
                break;
            }
            case 1: {
                DelayedTask task = (DelayedTask) target;
                // The activity is reached in two hops: the DelayedTask's target must be a
                // DispatchRunnable whose own target is the LockSettingsActivity, or the casts
                // throw ClassCastException.
                LockSettingsActivity settings =
                        (LockSettingsActivity)
                                ((DispatchRunnable) task.target).target;
                // The progress dialog is dismissed on both outcomes, but only a true flag sets the
                // result and finishes, so a false flag leaves the settings screen open.
                settings.progress.dismiss();
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("is_changed_locked_notes", settings.changedLockedNotes);
                    settings.setResult(Activity.RESULT_OK, intent);
                    settings.finish();
                }
                break;
            }
            case 2: {
                NoteListAdapter adapter = (NoteListAdapter) this.target;
                // stopScroll() runs only when flag is false. The list is then shown, and its scroll bar
                // returns after onPostUpdate.
                if (!flag) {
                    adapter.activity.noteList.stopScroll();
                }
                adapter.activity.noteList.setVisibility(View.VISIBLE);
                adapter.activity.onPostUpdate();
                adapter.activity.noteList.setVerticalScrollBarEnabled(true);
                break;
            }
            default: {
                NoteActivity note = (NoteActivity) this.target;
                // Clearing focus and then turning focusable off drops the current focus;
                // setFocusableInTouchMode(true) makes the fields focusable again, so a later touch
                // can still focus them.
                note.contentEdit.clearFocus();
                note.titleEdit.clearFocus();

                note.contentEdit.setFocusable(false);
                note.titleEdit.setFocusable(false);

                note.contentEdit.setFocusableInTouchMode(true);
                note.titleEdit.setFocusableInTouchMode(true);

                // View.post queues the DelayedTask on the UI thread, so it runs after the focus
                // changes above are done.
                note.contentEdit.post(new DelayedTask(15, this));
                break;
            }
        }
    }
}
