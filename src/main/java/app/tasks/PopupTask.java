package app.tasks;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the lock-type list popup anchored to the view; kind 3 is the only kind.
 */
public final class PopupTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final ListPopupWindow popup;
    public final View view;
    public final boolean flag;

    public PopupTask(Object owner, ListPopupWindow popup, View view, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.popup = popup;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        popup.setAnchorView(view);
        popup.show();
    }
}
