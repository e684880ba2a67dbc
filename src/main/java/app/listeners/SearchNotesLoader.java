/*
 * Filters the notes for a search on a background thread. Each note is read and decrypted through
 * NoteStore and kept when its title or content contains the query.
 */
package app.listeners;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.data.NoteStore;
import app.model.ItemSelection;

import java.util.ArrayList;

/**
 * Task 2: the decrypted notes whose title or content contains the query. MainLoaderCallbacks hands
 * the result to the list.
 */
public final class SearchNotesLoader extends AsyncTaskLoader<ArrayList<ItemSelection>> {
    public final NoteStore noteStore;
    public final String query;

    public SearchNotesLoader(Context context, NoteStore noteStore, String query) {
        super(context);
        this.noteStore = noteStore;
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        // The loader keeps no cached result, so each start runs the search again.
        forceLoad();
    }

    @Override
    public ArrayList<ItemSelection> loadInBackground() {
        ArrayList<ItemSelection> matches = new ArrayList<>();
        for (ItemSelection item : noteStore.getItems()) {
            // This is a case-sensitive substring test, and an empty query matches every note.
            // Matches keep the provider's order, unsorted.
            if (item.task.title.contains(query) || item.task.note.contains(query)) {
                matches.add(item);
            }
        }
        return matches;
    }
}
