package app.runner;

import app.adconfig.AdsInitializer;
import app.listeners.NoteListAdapter;
import app.tasks.DelayedTask;

import dev.soldavo.android.securenote.ui.MainActivity;

import util.Logger;

/**
 * Work handed to the UI thread. Kind 2 follows DelayedTask 14: owner is that task, whose target is
 * the note list's adapter, and count the notes it deleted.
 */
public final class UiTask implements Runnable {
    public final Object owner;
    public final int count;
    public final int kind;

    public UiTask(Object owner, int count, int kind) {
        this.owner = owner;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2 -> {
                NoteListAdapter adapter = (NoteListAdapter) ((DelayedTask) owner).target;
                MainActivity activity = adapter.activity;
                Logger.info("MainActivity: deleted notes: " + count);
                int notes;
                synchronized (adapter.lock) {
                    adapter.refresh();
                    notes = adapter.noteCount();
                }
                // With no note left the list area gives way to the empty-notes layout.
                if (notes < 1) {
                    activity.showNoNotes();
                }
                // Ends the spinner and enables the toolbar that the delete dialog disabled.
                activity.onPostUpdate();
                // With ads shown, an interstitial is offered after the delete, as after saves in
                // NoteActivity.
                if (AdsInitializer.shouldShowAds(activity.prefs)) {
                    activity.noteList.postDelayed(new DelayedTask(13, this), 100L);
                }
            }
            default -> {
            }
        }
    }
}
