/*
 * Handles the keyboard action key for three kinds of field, chosen by type, with target cast to
 * match: 0 for the lock password with a LockController, 1 for the main search box with a
 * MainActivity, any other value for note content with a NoteActivity. The boolean returned tells
 * the TextView whether the action was consumed.
 */
package app.lock;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.helper.ViewUtils;
import app.listeners.ActionRunnable;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int type;
    public final Object target;

    public EditorActionListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (type) {

            case 0:

                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {

                    LockController controller = (LockController) target;

                    // Returns true, consuming the action and keeping the keyboard up, when verify
                    // rejects the input as type 3; on success returns false so the default
                    // handling for the action runs.
                    if (!controller.verifier.verify(3, controller.inputText)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                break;

            case 1:

                // Consumes every action whatever actionId is, and hides the keyboard only when the
                // search text is non-empty.
                MainActivity main = (MainActivity) target;
                CharSequence search = main.searchInput.getText();

                if (!TextUtils.isEmpty(search)) {
                    ViewUtils.hideKeyboard(main.hostActivity, main.searchInput);
                }

                return true;

            default:

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    NoteActivity note = (NoteActivity) target;
                    // Posting runs ActionRunnable after the current key event has been handled.
                    note.contentEdit.post(
                            new ActionRunnable(
                                    note,
                                    false,
                                    3));
                }

                return false;
        }

        // Reached only by type 0 with an action other than DONE, NEXT or GO.
        return false;
    }

}
