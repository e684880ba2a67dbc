/*
 * Click handler for MainActivity's views, where type picks one action per view. Types 0, 1 and 3
 * drive the search field: they focus it, clear it or close search, and run a search. Type 2 opens
 * an empty note editor and type 4 builds the sort popup. Types 5 and 7 open settings and billing
 * for a result. Types 6 and 8 turn off the donate tip, with 8 also opening billing. Type 9 asks
 * before removing the selected notes, and any other type leaves selection mode.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import app.helper.ViewUtils;
import util.Logger;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.billing.BillingActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String title;
        switch (this.type) {
            case 0:
                activity.searchInput.requestFocus();
                ViewUtils.postDelayedAction(activity.hostActivity, activity.searchInput, false);
                return;
            case 1:
                // Closing takes two presses: with text present the field is only cleared, and a
                // press on the empty field closes search.
                int length = activity.searchInput.length();
                if (length > 0) {
                    activity.searchInput.setText("");
                    return;
                }
                Logger.info("MainActivity: closeSearchView");
                activity.setSearchMode(null, false);
                // Task id 2 matches the search loader id in MainLoaderCallbacks. It is cancelled
                // before the full list is reloaded.
                activity.taskRunner.cancelTask(2);
                activity.updateNoteList(true, false);
                return;
            case 2:
                MainActivity.openNoteEditor(this.activity, null);
                return;
            case 3:
                String searchText = activity.searchInput.getText().toString();
                // invisible is read before setSearchMode is called and then passed to
                // searchNoteList.
                boolean invisible = !activity.searchActive;
                Logger.info("MainActivity: onClick: search menu:" + searchText + ",invisible=" + invisible);
                activity.setSearchMode(searchText, true);
                activity.searchNoteList(searchText, invisible);
                return;
            case 4:
                PopupMenu popupMenu = new PopupMenu(activity.hostActivity, activity.sortByTimeButton);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                Menu menu = popupMenu.getMenu();
                menuInflater.inflate(R.menu.menu_sort, menu);
                // Both items are kept on the activity so updateSortMenuState can reach them.
                // During search both sort choices are disabled.
                activity.sortByTitleMenuItem = menu.findItem(R.id.menu_sort_by_title);
                activity.sortByTimeMenuItem = menu.findItem(R.id.menu_sort_by_time);
                activity.updateSortMenuState();
                if (activity.searchActive) {
                    activity.sortByTimeMenuItem.setEnabled(false);
                    activity.sortByTitleMenuItem.setEnabled(false);
                }
                // Item clicks go to SortMenuItemListener, which reaches the activity through this
                // listener.
                popupMenu.setOnMenuItemClickListener(new SortMenuItemListener(this));
                popupMenu.show();
                return;
            case 5:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(activity, SettingsActivity.class);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing settings screen forward
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 104);
                return;
            case 6:
                // Turning the tip off also resets the open count to 0 and stores the current time
                // in milliseconds, all as strings. Case 8 does the same before opening billing.
                activity.prefs.putSetting("show_donate_tip", Boolean.toString(false));
                activity.prefs.putSetting("open_app_count", Integer.toString(0));
                activity.prefs.putSetting("tip_change_last_time", Long.toString(System.currentTimeMillis()));
                activity.donateBar.setVisibility(View.GONE);
                return;
            case 7:
                activity.startActivityForResult(new Intent(activity.hostActivity, BillingActivity.class), 103);
                return;
            case 8:
                activity.prefs.putSetting("show_donate_tip", Boolean.toString(false));
                activity.prefs.putSetting("open_app_count", Integer.toString(0));
                activity.prefs.putSetting("tip_change_last_time", Long.toString(System.currentTimeMillis()));
                activity.startActivityForResult(new Intent(activity.hostActivity, BillingActivity.class), 103);
                return;
            case 9:
                Dialog dialog = activity.activeDialog;
                // A dialog is built only when none is showing, so repeated taps do not stack
                // dialogs. The new one replaces activeDialog.
                if (dialog == null || !dialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity);
                    int selectedCount = activity.selectedCount;
                    // A count of 0 or 1 uses the singular title. A count of 3 uses the plural
                    // title with 3 filled in.
                    if (selectedCount <  2) {
                        title = activity.hostActivity.getString(R.string.delete_message);
                    } else {
                        title = activity.hostActivity.getString(R.string.delete_messages, selectedCount);
                    }
                    activity.activeDialog = builder.setTitle(title)
                        .setCancelable(true)
                        .setPositiveButton(R.string.remove_button,
                        new DialogClickListener(0, this))
                        .setNegativeButton(R.string.cancel_button,
                                new DismissClickListener(0))
                        .show();
                    return;
                }
                return;
            default:
                this.activity.exitSelectionMode();
        }
    }
}
