package app.listeners;

import android.view.View;
import android.widget.ArrayAdapter;

import app.helper.ViewUtils;
import app.tasks.PopupTask;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Opens the lock-type list popup. It hides the keyboard first and passes itself to the dismiss and
 * item listeners so they can reach the activity.
 */
public final class PopupOpenListener implements View.OnClickListener {
    public final int position;
    public final ArrayAdapter adapter;
    public final boolean flag;
    public final LockSettingsActivity activity;

    public PopupOpenListener(
            LockSettingsActivity settings, ArrayAdapter adapter, int position,
            boolean flag) {
        this.activity = settings;
        this.adapter = adapter;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        LockSettingsActivity settings = activity;
        LockSettingsActivity context = settings.activity;
        View textView = settings.lockView.passwordEditText;
        textView.clearFocus();
        ViewUtils.hideKeyboard(context, textView);

        final ListPopupWindow popup = new ListPopupWindow(settings.activity);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setAnchorView(settings.typeText);
        popup.setDropDownGravity(5);
        // position is the popup's width, measured by LockSettingsActivity.
        popup.setContentWidth(position);

        popup.setOnDismissListener(new PopupDismissListener(0, this));
        popup.setOnItemClickListener(new ItemClickListener(this, 0, popup));

        // Showing is posted to the handler rather than done inline, so it runs after this click
        // has returned.
        settings.handler.postDelayed(new PopupTask(this, popup, view, 3, false), 0);
    }
}
