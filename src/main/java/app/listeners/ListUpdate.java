package app.listeners;

import app.model.ItemSelection;

import java.util.ArrayList;

/**
 * A new item list for the note list's adapter; DelayedTask 12 swaps it in under the adapter's
 * lock.
 */
public final class ListUpdate {
    public final NoteListAdapter adapter;
    public final ArrayList<ItemSelection> items;

    public ListUpdate(NoteListAdapter adapter, ArrayList<ItemSelection> items) {
        this.adapter = adapter;
        this.items = items;
    }
}
