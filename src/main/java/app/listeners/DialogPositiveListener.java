package app.listeners;

import android.content.DialogInterface;

import dev.soldavo.android.securenote.ui.NoteActivity;

/**
 * The positive button of the editor's leave dialog. Kind 1, the only one, saves the note and
 * closes the screen; a failed save leaves it open.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final NoteActivity activity;
    public final int kind;

    public DialogPositiveListener(NoteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        NoteActivity.saveNote(activity, true);
    }
}
