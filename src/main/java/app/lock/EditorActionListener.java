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

    public EditorActionListener(int key, Object object) {
        type = key;
        target = object;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (type) {

            case 0:

                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {

                    LockController s = (LockController) target;

                    if (!s.verifier.verify(3, s.inputText)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                break;

            case 1:

                MainActivity a = (MainActivity) target;
                CharSequence search = a.searchInput.getText();

                if (!TextUtils.isEmpty(search)) {
                    ViewUtils.hideKeyboard(a.hostActivity, a.searchInput);
                }

                return true;

            default:

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    NoteActivity a2 = (NoteActivity) target;
                    a2.contentEdit.post(
                            new ActionRunnable(
                                    a2,
                                    false,
                                    3));
                }

                return false;
        }

        return false;
    }

}
