/*
 * Pushes a batch of notes into MainActivity's list adapter and does nothing while the adapter is
 * unset. The recursive update runs only when recursive is set and notes holds at least one item.
 * Otherwise, including a null or empty list, the items go in through one updateItems call.
 */
package app.listeners;

import util.Logger;
import dev.soldavo.android.securenote.ui.MainActivity;

import java.util.ArrayList;

public final class ProgressUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean recursive;
    public final ArrayList notes;
    public final boolean silent;

    public ProgressUpdateRunnable(MainActivity activity, boolean recursive, ArrayList notes, boolean silent) {
        this.activity = activity;
        this.recursive = recursive;
        this.notes = notes;
        this.silent = silent;
    }

    @Override
    public final void run() {
        if (activity.noteAdapter != null) {
            if (!recursive || notes == null || notes.size() <= 0) {
                NoteListAdapter.updateItems(activity.noteAdapter, notes, silent);
                return;
            }
            Logger.info("MainActivity: onProgressUpdate: update using recursion");
            NoteListAdapter.updateRecursive(0, activity.noteAdapter, notes, silent);
        }
    }
}
