/*
 * Reacts to a popup closing: for the lock type picker it refreshes lockView only when the password
 * type is selected, and for a menu popup it forwards the dismissal to MenuPopupHelper.
 */
package app.listeners;

import android.widget.PopupWindow;

import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import menu.MenuPopupHelper;

/**
 * Type 0 expects data to be a PopupOpenListener; any other type expects a MenuPopupHelper and calls its onDismiss().
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int type;
    public final Object data;

    public PopupDismissListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onDismiss() {
        switch (this.type) {
            case 0: {
                LockSettingsActivity settings = ((PopupOpenListener) data).activity;

                // Only type 3 gets a refresh on dismiss; other lock types keep the state the item
                // click gave them.
                if (settings.initialLockType == 3) {
                    settings.lockView.updateMode(settings.activity, false,
                                                    settings.initialLockType, false);
                }
                break;
            }
            default: {
                ((MenuPopupHelper) data).onDismiss();
            }
        }
    }
}
