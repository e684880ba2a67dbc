/*
 * Handles sort popup items. Sort by time or by title stores the column in prefs, refreshes the
 * menu state and reloads the list. The settings item opens settings with request code 104, as the
 * main menu does. The home item and unknown ids do nothing, and every click returns true to mark
 * it handled.
 */
package app.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import util.Logger;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

public final class SortMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final MainMenuClickListener owner;

    public SortMenuItemListener(MainMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = this.owner.activity;
        int itemId = item.getItemId();
        Logger.info("MainActivity: selectMenuItem: " + itemId);
        if (itemId != android.R.id.home) {
            switch (itemId) {
                case R.id.menu_sort_by_time:
                    // The menu state is updated before the reload so it shows the new choice right
                    // away.
                    activity.prefs.putSetting("sort_by_column", "last_modified_time");
                    activity.updateSortMenuState();
                    activity.updateNoteList(false, false);
                    break;
                case R.id.menu_sort_by_title:
                    activity.prefs.putSetting("sort_by_column", "title");
                    activity.updateSortMenuState();
                    activity.updateNoteList(false, false);
                    break;
                case R.id.menu_settings:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, 104);
                    break;
            }
        }
        return true;
    }
}
