package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

/**
 * Type 0 drives search in MainActivity; every other type drives NoteActivity's edit mode, and the
 * activity is cast to match.
 */
public final class EditTextWatcher implements TextWatcher {
    public final int type;
    public final BaseLockActivity activity;

    public EditTextWatcher(BaseLockActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        BaseLockActivity activity = this.activity;
        switch (this.type) {
            case 0:
                String searchInputText = editable.toString();
                boolean isSearchTextEmpty = TextUtils.isEmpty(searchInputText);
                int flags = MainActivity.NO_FLAGS;
                ((MainActivity) activity).searchNoteList(searchInputText, isSearchTextEmpty);
                return;
            default:
                NoteActivity activity1 = (NoteActivity) activity;
                int editMode = activity1.editMode;
                // Mode 3 moves to 4 on any edit. Mode 1 becomes 2 once text appears, and 2 falls
                // back to 1 when emptied. Other modes are left unchanged.
                if (editMode == 3) {
                    activity1.setMode(4);
                } else if (editMode == 1 && !TextUtils.isEmpty(editable)) {
                    activity1.setMode(2);
                } else if (activity1.editMode == 2 && TextUtils.isEmpty(editable)) {
                    activity1.setMode(1);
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
