package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.helper.ProviderUris;
import app.model.ItemSelection;
import app.model.Task;

import util.Logger;

import java.util.ArrayList;

/**
 * Reads and writes notes in the provider's notes table. Under a lock, titles and contents are
 * stored encrypted with the current cipher; the columns map to Task as _id to id, title to title,
 * content to note, color to color, created_time to createdAt and last_modified_time to modifiedAt.
 */
public final class NoteStore {
    public static final String LOG_PREFIX = "NoteStore: ";

    public final Context context;

    public NoteStore(Context context) {
        this.context = context;
    }

    /**
     * Every note decrypted with the current cipher, one item each, in the provider's order. A note
     * that does not decrypt is left out and logged.
     */
    public ArrayList<ItemSelection> getItems() {
        ArrayList<ItemSelection> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ProviderUris.NOTES_URI,
                new String[]{"_id", "title", "content", "color", "created_time", "last_modified_time"},
                null, null, null);
        if (cursor == null) {
            Logger.error(LOG_PREFIX + "getItems: failed to query");
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                Task note = new Task();
                note.id = cursor.getLong(0);
                note.title = cursor.getString(1);
                note.note = cursor.getString(2);
                note.color = cursor.getInt(3);
                note.createdAt = cursor.getLong(4);
                note.modifiedAt = cursor.getLong(5);
                if (note.decryptFields()) {
                    items.add(new ItemSelection(note));
                } else {
                    Logger.error(LOG_PREFIX + "getItems: failed to decrypt: " + note.id);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Stores the note's title, content and colour encrypted with the current cipher, and its
     * modifiedAt as the last change, in the row of its id. True when a row was updated.
     */
    public boolean updateNote(Task note) {
        Task copy = Task.encryptedCopy(note);
        if (copy == null) {
            Logger.error(LOG_PREFIX + "updateNote: failed to encrypt");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("title", copy.title);
        values.put("content", copy.note);
        values.put("color", copy.color);
        values.put("last_modified_time", copy.modifiedAt);
        return context.getContentResolver().update(ProviderUris.NOTES_URI, values,
                "_id=?", new String[]{Long.toString(copy.id)}) > 0;
    }

    /**
     * Stores a note again under the current cipher, as after a key change. Its last change stays as
     * it was read.
     */
    public void saveTask(Task task) {
        if (!updateNote(task)) {
            Logger.error(LOG_PREFIX + "saveTask: failed: " + task.id);
        }
    }

    /**
     * Deletes the row of the id and returns the number of rows removed.
     */
    public int deleteNote(long id) {
        return context.getContentResolver().delete(ProviderUris.NOTES_URI,
                "_id=?", new String[]{Long.toString(id)});
    }
}
