package app.listeners;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import app.adconfig.AdsInitializer;
import app.compat.CompatDelegate;
import app.data.NoteStore;
import app.model.ItemSelection;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Task 1: reads every note decrypted, orders the notes by the stored sort_by_column (title, or
 * else the last change, newest first) and sends the list to the handler as message 1 with
 * item_list, is_on_create and is_silent_update. With ads shown a list of notes ends in a footer
 * slot.
 */
public final class UpdateNotesLoader extends AsyncTaskLoader<ArrayList<ItemSelection>> {
    public final Handler handler;
    public final NoteStore noteStore;
    public final CompatDelegate prefs;
    public final boolean isOnCreate;
    public final boolean isSilentUpdate;

    public UpdateNotesLoader(Context context, Handler handler, NoteStore noteStore, CompatDelegate prefs,
                             boolean isOnCreate, boolean isSilentUpdate) {
        super(context);
        this.handler = handler;
        this.noteStore = noteStore;
        this.prefs = prefs;
        this.isOnCreate = isOnCreate;
        this.isSilentUpdate = isSilentUpdate;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<ItemSelection> loadInBackground() {
        ArrayList<ItemSelection> items = noteStore.getItems();
        if ("title".equals(prefs.getSetting("sort_by_column"))) {
            Collections.sort(items, (a, b) -> a.task.title.compareToIgnoreCase(b.task.title));
        } else {
            Collections.sort(items, (a, b) -> Long.compare(b.task.modifiedAt, a.task.modifiedAt));
        }
        // No notes means no footer either, so the empty-notes layout shows.
        if (!items.isEmpty() && AdsInitializer.shouldShowAds(prefs)) {
            items.add(new ItemSelection());
        }

        Bundle data = new Bundle();
        data.putParcelableArrayList("item_list", items);
        data.putBoolean("is_on_create", isOnCreate);
        data.putBoolean("is_silent_update", isSilentUpdate);
        Message message = handler.obtainMessage(1);
        message.setData(data);
        handler.sendMessage(message);
        return items;
    }
}
