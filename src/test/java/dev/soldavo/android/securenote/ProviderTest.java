/*
 * Checks the app's content provider through the public ContentResolver and through the
 * CompatDelegate and NoteStore wrappers. Settings are key and value rows, and each write sends a
 * change URI that encodes the action, key and value. Notes are rows whose insert answer carries
 * the new id and title. The helper observePreferences collects each URI notified under the
 * preference URI, and noteValues builds a full set of note columns. Only the cipher singleton is
 * cleared before each test.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.net.Uri;

import app.compat.CompatDelegate;
import app.data.NoteStore;
import app.helper.ProviderUris;
import app.lock.CipherManager;
import app.model.ItemSelection;
import app.model.Task;

import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings and notes stored through the XProvider that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private ContentResolver resolver;
    private CompatDelegate prefs;

    @Before
    public void setUp() {
        CipherManager.clearInstance();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The delegate is taken from TestApp, so settings it writes land in the same provider the
        // resolver queries.
        prefs = TestApp.prefs();
    }

    /** Job 1: a setting is inserted, updated and read back; the lock type reads lock_pass_type. */
    @Test
    public void settingIsWrittenAndReadBack() {
        // An unset key reads as null before the first write.
        assertNull(prefs.getSetting("sort_by_column"));
        prefs.putSetting("sort_by_column", "title");
        assertEquals("title", prefs.getSetting("sort_by_column"));
        prefs.putSetting("sort_by_column", "last_modified_time");
        assertEquals("last_modified_time", prefs.getSetting("sort_by_column"));

        // An unset lock type reads -1; the stored string "2" is read back as the int 2.
        assertEquals(-1, prefs.getLockPassType());
        prefs.putSetting("lock_pass_type", "2");
        assertEquals(2, prefs.getLockPassType());
    }

    /** Job 2: each write notifies .../preference/insert|update/key/value, as PreferenceObserver reads it. */
    @Test
    public void settingWriteNotifiesKeyAndValue() {
        // The observer is registered before the writes; with a null handler, onChange runs
        // directly on the notifying thread, so the list is filled by the time putSetting returns.
        List<Uri> seen = observePreferences();
        prefs.putSetting("is_purchased_hide_ads", "true");
        prefs.putSetting("is_purchased_hide_ads", "false");

        // The first write of a new key is reported as an insert, the second as an update.
        assertEquals(2, seen.size());
        assertNotice(seen.get(0), "insert", "is_purchased_hide_ads", "true");
        assertNotice(seen.get(1), "update", "is_purchased_hide_ads", "false");
    }

    /**
     * Job 3: NoteActivity's save inserts a note and takes its id from the answer, then updates it;
     * NoteStore reads and deletes it.
     */
    @Test
    public void noteIsInsertedQueriedUpdatedAndDeleted() {
        // A lock type is stored before launch, so the list starts with a lock type already set.
        prefs.putSetting("lock_pass_type", "0");
        MainActivity main = TestApp.launch(MainActivity.class).get();
        main.findViewById(R.id.action_share).performClick();
        NoteActivity editor = TestApp.next(main, NoteActivity.class).get();
        editor.titleEdit.setText("Shopping");
        editor.contentEdit.setText("milk");
        editor.findViewById(R.id.note_save_button).performClick();

        NoteStore store = new NoteStore(RuntimeEnvironment.getApplication());
        ArrayList<ItemSelection> items = store.getItems();
        assertEquals(1, items.size());
        Task note = items.get(0).task;
        assertTrue(note.id > 0);
        // The editor's id equals the stored id, so it was taken from the insert answer and the
        // next save updates rather than inserts.
        assertEquals(note.id, editor.currentNote.id);
        assertEquals("Shopping", note.title);
        assertEquals("milk", note.note);

        editor.titleEdit.setText("Groceries");
        editor.findViewById(R.id.note_save_button).performClick();
        items = store.getItems();
        assertEquals(1, items.size());
        assertEquals("Groceries", items.get(0).task.title);
        // An update leaves the creation time unchanged.
        assertEquals(note.createdAt, items.get(0).task.createdAt);

        // deleteNote returns the number of rows removed.
        assertEquals(1, store.deleteNote(note.id));
        assertTrue(store.getItems().isEmpty());
    }

    /** A notes insert answers .../notes/insert/id/title with every column stored. */
    @Test
    public void noteInsertAnswersIdAndTitle() {
        Uri answer = resolver.insert(ProviderUris.NOTES_URI, noteValues("Shopping", "milk"));
        // The answer's path reads notes, insert, id, title, e.g. notes/insert/5/Shopping.
        assertEquals(List.of("notes", "insert"), answer.getPathSegments().subList(0, 2));
        long id = Long.parseLong(answer.getPathSegments().get(2));
        assertEquals("Shopping", answer.getPathSegments().get(3));
        Task note = new NoteStore(RuntimeEnvironment.getApplication()).getItems().get(0).task;
        assertEquals(id, note.id);
        // These match the fixed values set by noteValues.
        assertEquals(3, note.color);
        assertEquals(1000L, note.createdAt);
        assertEquals(2000L, note.modifiedAt);
    }

    /** getIntSetting's -1, and the named getters' keys and their unset values. */
    @Test
    public void intAndNamedSettingsReadTheirKeys() {
        assertEquals(-1, prefs.getIntSetting("open_app_count"));
        prefs.putSetting("open_app_count", "abc");
        // A value that is not a number reads -1, the same as an unset key.
        assertEquals(-1, prefs.getIntSetting("open_app_count"));
        prefs.putSetting("open_app_count", "11");
        assertEquals(11, prefs.getIntSetting("open_app_count"));

        // XApplication's first run turns the ads and their guide tip on.
        assertTrue(prefs.isShowAds());
        assertTrue(prefs.isShowAdsGuideTip());
        prefs.setShowAdsGuideTip(false);
        assertFalse(prefs.isShowAdsGuideTip());
        assertTrue(prefs.isShowAds());
        prefs.putSetting("show_ads", "false");
        assertFalse(prefs.isShowAds());

        // Each flag reads its own key only.
        assertFalse(prefs.isPurchasedHideAds());
        prefs.putSetting("is_purchased_hide_ads", "true");
        assertTrue(prefs.isPurchasedHideAds());
        assertFalse(prefs.isPurchasedPreventUninstall());
        prefs.putSetting("is_purchased_prevent_uninstall", "true");
        assertTrue(prefs.isPurchasedPreventUninstall());
        assertFalse(prefs.isShowDonateTip());
        prefs.putSetting("show_donate_tip", "true");
        assertTrue(prefs.isShowDonateTip());
        assertTrue(prefs.isShowWordWrap());
        prefs.putSetting("show_word_wrap", "false");
        assertFalse(prefs.isShowWordWrap());
    }

    /** Rows are found by key and id only: a key or a note id with no row changes nothing. */
    @Test
    public void missingRowsAreLeftAlone() {
        List<Uri> seen = observePreferences();
        ContentValues value = new ContentValues();
        value.put("value", "x");
        // The key "none" has no row, so update and delete return 0 and no notice is sent.
        assertEquals(0, resolver.update(Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "none"), value, null, null));
        assertEquals(0, resolver.delete(Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "none"), null, null));
        assertTrue(seen.isEmpty());

        resolver.insert(ProviderUris.NOTES_URI, noteValues("kept", "n"));
        NoteStore store = new NoteStore(RuntimeEnvironment.getApplication());
        Task ghost = new Task();
        ghost.id = 99;
        ghost.title = "t";
        ghost.note = "n";
        // The ghost note's id has no row, so the update reports false and the delete returns 0,
        // leaving the one stored note as it was.
        assertFalse(store.updateNote(ghost));
        assertEquals(0, store.deleteNote(99));
        assertEquals("kept", store.getItems().get(0).task.title);
    }

    /** A URI the provider does not know is answered with null or 0. */
    @Test
    public void unknownUriIsRefused() {
        Uri unknown = Uri.parse("content://" + ProviderUris.NOTES_URI.getAuthority() + "/other");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, noteValues("a", "b")));
        // A note-shaped insert on the preference URI is refused with null.
        assertNull(resolver.insert(ProviderUris.PREFERENCE_URI, noteValues("a", "b")));
        assertEquals(0, resolver.update(unknown, noteValues("a", "b"), null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    private List<Uri> observePreferences() {
        final List<Uri> seen = new ArrayList<>();
        // Passing true for descendants makes the deeper URIs like preference/insert/key/value
        // reach the observer.
        resolver.registerContentObserver(ProviderUris.PREFERENCE_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                seen.add(uri);
            }
        });
        return seen;
    }

    private static void assertNotice(Uri uri, String action, String key, String value) {
        assertEquals(ProviderUris.PREFERENCE_URI.getAuthority(), uri.getAuthority());
        // The whole path must match, so an extra or missing segment fails.
        assertEquals(List.of("preference", action, key, value), uri.getPathSegments());
    }

    /** The columns NoteActivity.saveNote inserts. */
    private static ContentValues noteValues(String title, String content) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        // Fixed color and times let noteInsertAnswersIdAndTitle check every stored column.
        values.put("color", 3);
        values.put("created_time", 1000L);
        values.put("last_modified_time", 2000L);
        return values;
    }
}
