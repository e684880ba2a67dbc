/*
 * Reacts only after each text change. Type 0 passes the search box text to MainActivity's note
 * search, along with whether the box is now empty. Any other type moves a NoteActivity between
 * edit modes based on its current mode and whether the text is empty. beforeTextChanged and
 * onTextChanged do nothing for any type.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

public final class EditTextWatcher implements TextWatcher {
    public final int type;
    public final BaseLockActivity activity;

    public EditTextWatcher(BaseLockActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.type) {
            case 0:
                String searchInputText = editable.toString();
                boolean isSearchTextEmpty = TextUtils.isEmpty(searchInputText);
                ((MainActivity) activity).searchNoteList(searchInputText, isSearchTextEmpty);
                return;
            default:
                NoteActivity note = (NoteActivity) activity;
                int editMode = note.editMode;
                // Mode 3 becomes 4 on any edit. Mode 1 becomes 2 once the text is non-empty, and
                // mode 2 returns to 1 when it is emptied. For example, typing "a" into an empty
                // note in mode 1 sets mode 2, and deleting it returns to mode 1. All other modes
                // stay as they are.
                if (editMode == 3) {
                    note.setMode(4);
                } else if (editMode == 1 && !TextUtils.isEmpty(editable)) {
                    note.setMode(2);
                } else if (note.editMode == 2 && TextUtils.isEmpty(editable)) {
                    note.setMode(1);
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.type) {
            case 0:
                return;
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }
}
