package app.listeners;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemSelection;
import app.model.Task;
import app.tasks.DelayedTask;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The note list: one row per note (title and date of the last change) and, with ads shown, a
 * blank footer slot at the end (an item with no task, mode 2). A tap opens the note, or toggles it
 * in selection mode; a long press starts selection. items is swapped and edited under lock.
 */
public final class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.RowHolder> {
    // Rows handed over per frame by updateRecursive.
    public static final int PAGE_SIZE = 20;
    public static final int FOOTER_HEIGHT_DP = 64;

    public final MainActivity activity;
    public final Object lock = new Object();
    public ArrayList<ItemSelection> items = new ArrayList<>();
    // The rows the list shows: items as refresh() last saw them on the UI thread, so DelayedTask 14
    // may edit items on its own thread while the list lays out.
    public ArrayList<ItemSelection> shown = new ArrayList<>();
    public boolean showFooter;

    public NoteListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Swaps in the whole list (null counts as empty), then shows the list (ActionRunnable 2, which
     * also stops any scroll unless silent).
     */
    public static void updateItems(NoteListAdapter adapter, ArrayList<ItemSelection> list, boolean silent) {
        new DelayedTask(12, new ListUpdate(adapter, list == null ? new ArrayList<>() : list)).run();
        adapter.activity.noteList.post(new ActionRunnable(adapter, silent, 2));
    }

    /**
     * Hands the list over a page at a time from start, one page per frame. The list is shown after
     * the first page; the later pages only grow it.
     */
    public static void updateRecursive(final int start, final NoteListAdapter adapter, final ArrayList<ItemSelection> list, final boolean silent) {
        final int end = Math.min(start + PAGE_SIZE, list.size());
        new DelayedTask(12, new ListUpdate(adapter, new ArrayList<>(list.subList(0, end)))).run();
        if (start == 0) {
            adapter.activity.noteList.post(new ActionRunnable(adapter, silent, 2));
        }
        if (end < list.size()) {
            adapter.activity.noteList.post(() -> updateRecursive(end, adapter, list, silent));
        }
    }

    /**
     * Shows the current items. The footer is shown when the list ends in a slot with no note.
     */
    public void refresh() {
        shown = new ArrayList<>(items);
        showFooter = !items.isEmpty() && items.get(items.size() - 1).task == null;
        notifyDataSetChanged();
    }

    // The footer takes a slot of items but is no note.
    public int noteCount() {
        return showFooter ? items.size() - 1 : items.size();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * Leaves selection: the count goes to 0 and rows are drawn unselected. The tasks' selected flags
     * stay for DelayedTask 14, which may still be reading them; a long press clears them.
     */
    public void clearSelection() {
        activity.selectedCount = 0;
        notifyChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).mode;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View footer = new View(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (FOOTER_HEIGHT_DP * parent.getResources().getDisplayMetrics().density)));
            return new RowHolder(footer);
        }
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Task task = shown.get(position).task;
        holder.task = task;
        if (task == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int[] today = {now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR)};
        holder.title.setText(task.title);
        holder.date.setText(task.formatDate(Calendar.getInstance(), today, DateFormat.is24HourFormat(activity)));
        holder.itemView.setBackgroundResource(activity.selectionActive && task.selected
                ? R.color.note_row_selected : R.color.material_transparent);
        holder.itemView.setOnClickListener(holder);
        holder.itemView.setOnLongClickListener(new SelectionLongClickListener(this, task));
    }

    /**
     * Opens the note, or in selection mode toggles it and shows the new count (the footer left out
     * of the total).
     */
    public void onItemClick(Task task) {
        if (!activity.selectionActive) {
            MainActivity.openNoteEditor(activity, task);
            return;
        }
        synchronized (lock) {
            task.selected = !task.selected;
            activity.selectedCount += task.selected ? 1 : -1;
            MainActivity.updateSelectionCount(activity, noteCount());
        }
        notifyChanged();
    }

    /**
     * A row of the list; the footer slot is a plain view with no texts.
     */
    public final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView date;
        public Task task;

        public RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.note_row_title);
            date = itemView.findViewById(R.id.note_row_date);
        }

        @Override
        public void onClick(View view) {
            onItemClick(task);
        }
    }
}
