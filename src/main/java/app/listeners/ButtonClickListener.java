package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.helper.ViewUtils;

import dev.soldavo.android.securenote.ui.NoteActivity;

/**
 * The editor's controls, chosen by kind: 0 opens the note menu, 1 copies the content to the
 * clipboard, 2 pastes the clipboard's text into the content, 3 saves and stays, 4 makes the note
 * editable.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final NoteActivity activity;
    public final int kind;

    public ButtonClickListener(NoteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard;
        switch (kind) {
            case 0:
                activity.menuPopup.show();
                return;
            case 1:
                clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled with the note's title.
                clipboard.setPrimaryClip(ClipData.newPlainText(
                        activity.titleEdit.getText().toString(),
                        activity.contentEdit.getText().toString()));
                return;
            case 2: {
                // The text takes the place of the selection, or goes in at the cursor when
                // nothing is selected. An empty clipboard changes nothing.
                clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                CharSequence text = clip.getItemAt(0).coerceToText(activity);
                EditText content = activity.contentEdit;
                int start = Math.max(content.getSelectionStart(), 0);
                int end = Math.max(content.getSelectionEnd(), 0);
                content.getText().replace(Math.min(start, end), Math.max(start, end), text);
                return;
            }
            case 3:
                NoteActivity.saveNote(activity, false);
                return;
            default:
                // The fields take focus again, and the content gets it with the keyboard. The
                // mode changes only when the text does (EditTextWatcher).
                activity.titleEdit.setFocusable(true);
                activity.titleEdit.setFocusableInTouchMode(true);
                activity.contentEdit.setFocusable(true);
                activity.contentEdit.setFocusableInTouchMode(true);
                ViewUtils.postDelayedAction(activity.instance, activity.contentEdit, true);
        }
    }
}
