package app.listeners;

import android.app.Activity;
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

/**
 * Each type is a different MainActivity control; types above 9 all reach the default branch.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String string;
        switch (this.type) {
            case 0:
                MainActivity activity = this.activity;
                activity.searchInput.requestFocus();
                ViewUtils.postDelayedAction(activity.hostActivity, activity.searchInput, false);
                return;
            case 1:
                MainActivity activity4 = this.activity;
                int length = activity4.searchInput.length();
                MainActivity activity6 = this.activity;
                // A click with text present only clears it. The search view closes on a later
                // click once the field is empty.
                if (length > 0) {
                    activity6.searchInput.setText("");
                    return;
                }
                Logger.info("MainActivity: closeSearchView");
                activity6.setSearchMode(null, false);
                // Id 2 is the same id MainLoaderCallbacks gives the search loader. The full list
                // is then reloaded.
                activity6.taskRunner.cancelTask(2);
                activity6.updateNoteList(true, false);
                return;
            case 2:
                MainActivity.openNoteEditor(this.activity, null);
                return;
            case 3:
                MainActivity activity3 = this.activity;
                String searchText = activity3.searchInput.getText().toString();
                // True when search was not yet active. It fills searchNoteList's second argument,
                // which EditTextWatcher fills with whether the text is empty.
                boolean invisible = !activity3.searchActive;
                int flags = MainActivity.NO_FLAGS;
                MainActivity mainActivity1 = this.activity;
                Logger.info("MainActivity: onClick: search menu:" + searchText + ",invisible=" + invisible);
                mainActivity1.setSearchMode(searchText, true);
                mainActivity1.searchNoteList(searchText, invisible);
                return;
            case 4:
                MainActivity activity5 = this.activity;
                PopupMenu popupMenu = new PopupMenu(activity5.hostActivity, activity5.sortByTimeButton);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                Menu menu = popupMenu.getMenu();
                activity5.getClass();
                menuInflater.inflate(R.menu.menu_sort, menu);
                activity5.sortByTitleMenuItem = menu.findItem(R.id.menu_sort_by_title);
                activity5.sortByTimeMenuItem = menu.findItem(R.id.menu_sort_by_time);
                activity5.updateSortMenuState();
                // Sorting is disabled while a search is active.
                if (activity5.searchActive) {
                    activity5.sortByTimeMenuItem.setEnabled(false);
                    activity5.sortByTitleMenuItem.setEnabled(false);
                }
                popupMenu.setOnMenuItemClickListener(new SortMenuItemListener(this));
                popupMenu.show();
                return;
            case 5:
                int flags1 = MainActivity.NO_FLAGS;
                Activity host = this.activity;
                host.getClass();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(host, SettingsActivity.class);
                intent.setFlags(537001984);
                // The SettingsActivity result comes back with request code 104, as it does from
                // the sort menu.
                host.startActivityForResult(intent, 104);
                return;
            case 6:
                int flags2 = MainActivity.NO_FLAGS;
                MainActivity mainActivity2 = this.activity;
                // Settings are stored as strings. Dismissing the tip turns it off, resets the open
                // count to 0 and stamps the current time; case 8 does the same before opening
                // billing with code 103.
                mainActivity2.prefs.putSetting("show_donate_tip", Boolean.toString(false));
                mainActivity2.prefs.putSetting("open_app_count", Integer.toString(0));
                mainActivity2.prefs.putSetting("tip_change_last_time", Long.toString(System.currentTimeMillis()));
                mainActivity2.donateBar.setVisibility(8);
                return;
            case 7:
                int flags3 = MainActivity.NO_FLAGS;
                MainActivity parent = this.activity;
                parent.getClass();
                parent.startActivityForResult(new Intent(parent.hostActivity, BillingActivity.class), 103);
                return;
            case 8:
                int flags4 = MainActivity.NO_FLAGS;
                MainActivity mainActivity4 = this.activity;
                mainActivity4.prefs.putSetting("show_donate_tip", Boolean.toString(false));
                mainActivity4.prefs.putSetting("open_app_count", Integer.toString(0));
                mainActivity4.prefs.putSetting("tip_change_last_time", Long.toString(System.currentTimeMillis()));
                mainActivity4.startActivityForResult(new Intent(mainActivity4.hostActivity, BillingActivity.class), 103);
                return;
            case 9:
                MainActivity activity2 = this.activity;
                Dialog dialog = activity2.activeDialog;
                // This skips building a second dialog while one is still showing.
                if (dialog == null || !dialog.isShowing()) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2.hostActivity);
                    int selectedCount = activity2.selectedCount;
                    // Counts below 2, including 0, use the singular message; larger counts are
                    // formatted into the plural one.
                    if (selectedCount <  2) {
                        string = activity2.hostActivity.getString(R.string.delete_message);
                    } else {
                        string = activity2.hostActivity.getString(R.string.delete_messages, Integer.valueOf(selectedCount));
                    }
                    // The remove button hands off to DialogClickListener type 0, which performs
                    // the delete.
                    activity2.activeDialog = builder2.setTitle(string)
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
                int flags5 = MainActivity.NO_FLAGS;
                this.activity.exitSelectionMode();
        }
    }
}
