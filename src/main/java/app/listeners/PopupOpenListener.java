/*
 * Opens the lock type picker as a modal ListPopupWindow anchored to typeText, after hiding the
 * keyboard. The popup's dismiss and item-click listeners both receive this listener and reach the
 * settings screen through its activity field. Showing is deferred to a PopupTask posted on the
 * activity handler.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;

import app.helper.ViewUtils;
import app.tasks.PopupTask;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

import androidx.appcompat.widget.ListPopupWindow;

public final class PopupOpenListener implements View.OnClickListener {
    public final int popupWidth;
    public final ArrayAdapter adapter;
    public final boolean autoOpenLockList;
    public final LockSettingsActivity activity;

    public PopupOpenListener(
            LockSettingsActivity settings, ArrayAdapter adapter, int popupWidth,
            boolean autoOpenLockList) {
        this.activity = settings;
        this.adapter = adapter;
        this.popupWidth = popupWidth;
        this.autoOpenLockList = autoOpenLockList;
    }

    @Override
    public final void onClick(View view) {
        LockSettingsActivity settings = activity;
        View textView = settings.lockView.passwordEditText;
        textView.clearFocus();
        ViewUtils.hideKeyboard(settings.activity, textView);

        // A new popup is built on every click; nothing keeps a reference to earlier ones here.
        final ListPopupWindow popup = new ListPopupWindow(settings.activity);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setAnchorView(settings.typeText);
        popup.setDropDownGravity(Gravity.RIGHT);
        // The list is right-aligned to the anchor and set to popupWidth pixels wide, whatever the
        // size of the anchor.
        popup.setContentWidth(popupWidth);

        popup.setOnDismissListener(new PopupDismissListener(0, this));
        popup.setOnItemClickListener(new ItemClickListener(this, 0, popup));

        // The popup is only built here and is shown later by PopupTask; a delay of 0 still waits
        // until this click has returned.
        settings.handler.postDelayed(new PopupTask(this, popup, view, 3, false), 0);
    }
}
