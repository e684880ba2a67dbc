/*
 * Handles list item clicks for three kinds of popup, chosen by type: the lock type picker in lock
 * settings, the note screen menu, and alert dialog lists. For type 0, data is the
 * PopupOpenListener that opened the picker and extension is its ListPopupWindow. For type 1, data
 * is a NoteActivity and extension the Integer[] of menu string ids. Otherwise data is AlertParams
 * and extension an AlertController.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.lock.LockController;
import com.andrognito.patternlockview.PatternLockView;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dialog.AlertController;
import dialog.AlertParams;

import androidx.appcompat.widget.ListPopupWindow;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Any value other than 0 or 1 takes the dialog branch.
     */
    public final int type;
    public final Object data;
    public final Object extension;

    public ItemClickListener(Object data, int type, Object extension) {
        this.type = type;
        this.data = data;
        this.extension = extension;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (type) {
            case 0: {
                ((ListPopupWindow) extension).dismiss();
                PopupOpenListener listener = (PopupOpenListener) data;
                // Positions map to lock types in reverse: 0 sets 3, 1 sets 2, 2 sets 1 and 3 sets
                // 0; any other position keeps the current type but still refreshes the views
                // below.
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position == 3) {
                                listener.activity.initialLockType = 0;
                            }
                        } else {
                            listener.activity.initialLockType = 1;
                            // Choosing pattern wipes the drawn cells, their lookup table and
                            // patternText, then redraws the view.
                            LockController lockView = listener.activity.lockView;
                            PatternLockView patternLockView = lockView.patternView;
                            patternLockView.pattern.clear();
                            patternLockView.clearPatternDrawLookup();
                            patternLockView.patternViewMode = PatternLockView.CORRECT;
                            patternLockView.invalidate();
                            lockView.patternText = "";
                        }
                    } else {
                        listener.activity.initialLockType = 2;
                        LockController lockView = listener.activity.lockView;
                        // resetPinLockView() is called only when a PIN was already entered.
                        if (!TextUtils.isEmpty(lockView.pinText)) {
                            lockView.pinView.resetPinLockView();
                        }
                        // pinText and the PIN field are emptied on every switch to PIN, whether or
                        // not the view needed a reset.
                        lockView.pinText = "";
                        lockView.pinEditText.setText("");
                    }
                } else {
                    listener.activity.initialLockType = 3;
                    LockController lockView = listener.activity.lockView;
                    // Choosing password clears the password field and patternText but leaves
                    // pinText as it was.
                    lockView.passwordEditText.setText("");
                    lockView.patternText = "";
                }
                // Both the activity layout and lockView are refreshed for the chosen type, even
                // when the position matched no branch.
                listener.activity.updateForLockType(listener.activity.initialLockType);
                listener.activity.lockView.updateMode(listener.activity.activity, false,
                                                        listener.activity.initialLockType, false);
                break;
            }
            case 1: {
                NoteActivity note = (NoteActivity) data;
                note.menuPopup.dismiss();
                // extension holds the string ids in list order, so position indexes it directly;
                // only the word-wrap entry does anything, and other entries just close the popup.
                if (((Integer[]) extension)[position] == R.string.menu_word_wrap) {
                    boolean isShowWordWrap = note.settings.isShowWordWrap();
                    // The setting is stored as the text "true" or "false", flipped from its
                    // current value, and horizontal scrolling is set to the same new value.
                    note.settings.putSetting("show_word_wrap", Boolean.toString(!isShowWordWrap));
                    note.setHorizontalScroll(!isShowWordWrap);
                }
                break;
            }
            default: {
                AlertParams params = (AlertParams) data;
                // data's click listener gets the click together with the dialog from extension, which
                // is then dismissed unless data is single-choice.
                params.onClickListener.onClick(((AlertController) extension).dialog, position);
                if (!params.isSingleChoice) {
                    ((AlertController) extension).dialog.dismiss();
                }
            }
        }
    }
}
