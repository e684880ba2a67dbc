/*
 * A long press on a note row starts selection mode with only that row selected. If selection is
 * already active it returns false and does nothing. Otherwise, under the adapter lock, it switches
 * the bars to the selection layout, clears every row's selected flag, marks this item, sets the
 * count to 1 and refreshes the list.
 */
package app.listeners;

import android.view.View;

import app.model.ItemSelection;
import app.model.Task;
import dev.soldavo.android.securenote.ui.MainActivity;

public final class SelectionLongClickListener implements View.OnLongClickListener {
    public final NoteListAdapter adapter;
    public final Task item;

    public SelectionLongClickListener(NoteListAdapter adapter, Task item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        NoteListAdapter adapter = this.adapter;
        // The flag is checked without the lock for a quick exit and checked again under it, so the
        // bars are switched only once.
        if (!adapter.activity.selectionActive) {
            synchronized (adapter.lock) {
                MainActivity mainActivity = this.adapter.activity;
                if (!mainActivity.selectionActive) {
                    mainActivity.selectionActive = true;
                    mainActivity.normalBar.setVisibility(View.GONE);
                    mainActivity.selectionBar.setVisibility(View.VISIBLE);
                    mainActivity.toolbarView.setVisibility(View.INVISIBLE);
                    mainActivity.searchBar.setVisibility(View.INVISIBLE);
                    mainActivity.selectionBottomBar.setVisibility(View.VISIBLE);
                }

                for (ItemSelection selection : adapter.items) {
                    Task task = selection.task;
                    if (task != null) {
                        task.selected = false;
                    }
                }

                this.item.selected = true;
                mainActivity.selectedCount = 1;
                // The footer row is left out of the total, so 10 items with a footer give 9.
                if (adapter.showFooter) {
                    MainActivity.updateSelectionCount(mainActivity, adapter.items.size() - 1);
                } else {
                    MainActivity.updateSelectionCount(mainActivity, adapter.items.size());
                }

                this.adapter.notifyChanged();
            }
            return true;
        } else {
            return false;
        }
    }
}
