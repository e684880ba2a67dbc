package app.tasks;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the lock-type list popup, already anchored to the view; kind 3 is the only kind.
 */
public final class PopupTask implements Runnable {
    public final ListPopupWindow popup;

    public PopupTask(Object owner, ListPopupWindow popup, View view, int kind, boolean flag) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
