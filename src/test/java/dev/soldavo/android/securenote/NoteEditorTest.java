/*
 * Drives the note editor end to end under Robolectric, from the note list as a user does. Each
 * test clears the static cipher and connection state, sets a four-digit PIN through the lock setup
 * screen, and then opens NoteActivity from the list. It then checks the editor's views and what
 * the content provider holds. The fields list and main are shared by the helpers addNote, back,
 * leave and settle, which wrap the click, idle and result hand-off steps. Stored rows are read
 * straight from the provider and decrypted with a key rebuilt from the same PIN, so a passing test
 * shows the data is held encrypted under that PIN.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.helper.ProviderUris;
import app.lock.CipherManager;
import app.tasks.ConnectionState;

import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The note editor's jobs, each run from the note list as a user does. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    /**
     * Used both to set the lock and, in open, to rebuild the decryption key; each character
     * indexes digitKeys, so it must be a digit from 0 to 9.
     */
    static final String PIN = "1234";

    ActivityController<MainActivity> list;
    MainActivity main;

    @Before
    public void startWithPin() throws Exception {
        // Clearing the static singletons before launch keeps one test's key or connection state
        // from reaching the next; tearDown repeats it after the test.
        ConnectionState.clear();
        CipherManager.clearInstance();
        list = TestApp.launch(MainActivity.class);
        main = list.get();
        // The first run opens the lock setup: choose PIN in its type list, key it in, confirm.
        LockSettingsActivity setup = TestApp.next(main, LockSettingsActivity.class).get();
        TestApp.idle();
        // The lock type list is shown as a popup window, so it is reached through the shadow
        // application's latest popup rather than the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView();
        types.performItemClick(types.getChildAt(1), 1, 1);
        for (char d : PIN.toCharArray()) {
            // Subtracting '0' turns each digit into its key index, e.g. '3' - '0' = 3.
            setup.lockView.pinView.digitKeys[d - '0'].performClick();
        }
        setup.findViewById(R.id.lock_confirm_ok).performClick();
        TestApp.idle();
        // The list is paused while the setup's result is handed back and resumed after, as on a
        // real return from another activity; settle then waits for the reload this triggers.
        list.pause();
        TestApp.returnResult(main, setup);
        list.resume();
        settle();
    }

    @After
    public void tearDown() {
        ConnectionState.clear();
        CipherManager.clearInstance();
    }

    /** Runs the main thread until the list's loader thread has delivered the notes. */
    void settle() throws InterruptedException {
        // Polls at most 400 times at 10 ms, about four seconds, while the list shows refreshing;
        // if loading never ends the loop just stops and later assertions fail instead.
        for (int i = 0; i < 400 && main.refreshLayout.isRefreshing(); i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        // One more idle runs callbacks posted after the refreshing flag dropped.
        TestApp.idle();
    }

    NoteActivity addNote() {
        // The action_share view starts the editor for a new note; TestApp.next fetches the
        // activity the list started.
        main.findViewById(R.id.action_share).performClick();
        NoteActivity note = TestApp.next(main, NoteActivity.class).get();
        TestApp.idle();
        return note;
    }

    /** The stored title and content of the only note, as the provider holds them. */
    static String[] storedNote() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ProviderUris.NOTES_URI, new String[] {"title", "content"}, null, null, null)) {
            // Returns null when there is no row, which tests use to show nothing was saved; a
            // second row fails the count check.
            if (!c.moveToFirst()) {
                return null;
            }
            assertEquals(1, c.getCount());
            return new String[] {c.getString(0), c.getString(1)};
        }
    }

    /** Decrypts with the key the PIN gives. */
    static String open(String stored) throws Exception {
        return CipherManager.create(PIN).decryptString(stored);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    void back(NoteActivity note) throws Exception {
        note.onBackPressed();
        TestApp.idle();
        // Hands the editor's result to the list so it can decide whether to reload, then waits for
        // any reload.
        TestApp.returnResult(main, note);
        settle();
    }

    @Test
    public void newNoteIsSavedEncryptedUnderThePin() throws Exception {
        NoteActivity note = addNote();
        // As these tests assert, mode 1 is a new empty note with save disabled, typing moves it to
        // 2, a save to 3, and an edit of a saved note to 4.
        assertEquals(1, note.editMode);
        assertFalse(note.saveButton.isEnabled());
        assertEquals(note.getString(R.string.new_note), text(note.dateText));

        note.titleEdit.setText("Hi");
        note.contentEdit.setText("abc");
        assertEquals(2, note.editMode);
        assertTrue(note.saveButton.isEnabled());
        note.saveButton.performClick();

        assertEquals(note.getString(R.string.new_note_added), ShadowToast.getTextOfLatestToast());
        String[] row = storedNote();
        assertEquals("Hi", open(row[0]));
        assertEquals("abc", open(row[1]));
        // The size shown is the sum of the byte lengths of the two stored ciphertexts, not of the
        // plain text.
        long size = row[0].getBytes().length + row[1].getBytes().length;
        assertEquals(Formatter.formatFileSize(note, size), text(note.sizeText));
        assertEquals(3, note.editMode);
        assertEquals(note.getString(R.string.tap_to_modify), text(note.dateText));
    }

    @Test
    public void newNoteWhoseFirstSaveFailsIsInsertedByTheNextSave() throws Exception {
        NoteActivity note = addNote();
        note.titleEdit.setText("Hi");
        note.contentEdit.setText("abc");
        CipherManager key = CipherManager.getInstance();
        // A fresh CipherManager without the PIN's key is swapped in, so the first save stores
        // nothing; after the real key is restored, the second save must still insert rather than
        // update.
        CipherManager.setInstance(new CipherManager());
        note.saveButton.performClick();
        assertNull(storedNote());

        CipherManager.setInstance(key);
        note.saveButton.performClick();
        assertEquals(note.getString(R.string.new_note_added), ShadowToast.getTextOfLatestToast());
        assertEquals("Hi", open(storedNote()[0]));
    }

    @Test
    public void openedNoteIsModifiedSavedAndTheListReloads() throws Exception {
        NoteActivity first = addNote();
        first.titleEdit.setText("Hi");
        first.contentEdit.setText("abc");
        first.saveButton.performClick();
        back(first);

        // Row 0 is the only note; clicking it opens the editor on the saved note in mode 3.
        main.noteList.getChildAt(0).performClick();
        NoteActivity note = TestApp.next(main, NoteActivity.class).get();
        TestApp.idle();
        assertEquals("Hi", text(note.titleEdit));
        assertEquals("abc", text(note.contentEdit));
        assertEquals(3, note.editMode);
        assertEquals(note.getString(R.string.tap_to_modify), text(note.dateText));

        note.findViewById(R.id.note_modify_button).performClick();
        TestApp.idle();
        assertTrue(note.contentEdit.hasFocus());
        note.titleEdit.setText("Ho");
        assertEquals(4, note.editMode);
        note.saveButton.performClick();
        assertEquals(note.getString(R.string.note_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Ho", open(storedNote()[0]));

        back(note);
        // Back after a saved change finishes the editor, and the reloaded list row shows the new
        // title.
        assertTrue(note.isFinishing());
        assertEquals("Ho", text(main.noteList.getChildAt(0).findViewById(R.id.note_row_title)));
    }

    @Test
    public void copyThenPasteAtTheCursor() {
        NoteActivity note = addNote();
        note.contentEdit.setText("one two");
        note.findViewById(R.id.note_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) note.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("one two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("x", "and "));
        // Position 4 is after "one ", so pasting "and " there gives "one and two".
        note.contentEdit.setSelection(4);
        note.findViewById(R.id.note_paste_button).performClick();
        assertEquals("one and two", text(note.contentEdit));
    }

    @Test
    public void wordWrapFromTheNoteMenu() {
        NoteActivity note = addNote();
        // By default the content sits in the vertical scroller and the bottom scroll bar is
        // hidden, which is the wrapped layout.
        assertSame(note.contentScroll, note.contentEdit.getParent());
        assertEquals(View.GONE, note.bottomScroll.getVisibility());

        // The first pass turns wrap off, moving the content into the horizontal scroller and
        // showing the bottom bar; the second pass turns it back on and restores the first layout.
        for (boolean wrap : new boolean[] {false, true}) {
            note.findViewById(R.id.note_menu_button).performClick();
            TestApp.idle();
            ListView menu = note.menuPopup.getListView();
            assertEquals(note.getString(R.string.menu_word_wrap), text((TextView) menu.getChildAt(0)));
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            assertFalse(note.menuPopup.isShowing());
            assertEquals(Boolean.toString(wrap), TestApp.prefs().getSetting("show_word_wrap"));
            assertSame(wrap ? note.contentScroll : note.contentHScroll, note.contentEdit.getParent());
            assertEquals(wrap ? View.GONE : View.VISIBLE, note.bottomScroll.getVisibility());
        }
    }

    @Test
    public void sideScrollKeepsTheBottomLineInStep() {
        // Wrap is turned off before the editor opens, so the content starts inside the horizontal
        // scroller.
        TestApp.prefs().putSetting("show_word_wrap", "false");
        NoteActivity note = addNote();
        // Builds 3000 'x' characters as one long line, wide enough to scroll sideways.
        note.contentEdit.setText(new String(new char[3000]).replace('\0', 'x'));
        TestApp.idle();
        note.contentHScroll.scrollTo(100, 0);
        TestApp.idle();
        note.contentHScroll.scrollTo(200, 0);
        // Scrolling either view moves the other to the same x offset.
        assertEquals(200, note.bottomScroll.getScrollX());
        note.bottomScroll.scrollTo(50, 0);
        assertEquals(50, note.contentHScroll.getScrollX());
    }

    /** Presses back and picks the exit dialog's button, if it asks. */
    static void leave(NoteActivity note, int button) {
        note.onBackPressed();
        // AlertDialog's button constants are all nonzero, so 0 is free to mean that no dialog is
        // expected.
        if (button != 0) {
            note.exitDialog.getButton(button).performClick();
        }
        TestApp.idle();
    }

    @Test
    public void leavingWithUnsavedChanges() throws Exception {
        NoteActivity note = addNote();
        leave(note, 0);
        assertTrue("nothing to save closes at once", note.isFinishing());

        note = addNote();
        note.contentEdit.setText("draft");
        // Neutral keeps editing; negative then discards without a reload, and positive saves and
        // asks for a reload.
        leave(note, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(note.exitDialog.isShowing());
        assertFalse(note.isFinishing());
        leave(note, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(note.isFinishing());
        assertNull(storedNote());
        // The default given is the opposite of the expected value, so a missing extra also fails.
        assertFalse(shadowOf(note).getResultIntent().getBooleanExtra("is_needed_to_reload", true));

        note = addNote();
        note.contentEdit.setText("kept");
        leave(note, AlertDialog.BUTTON_POSITIVE);
        assertTrue(note.isFinishing());
        assertEquals("kept", open(storedNote()[1]));
        assertTrue(shadowOf(note).getResultIntent().getBooleanExtra("is_needed_to_reload", false));
    }

    @Test
    public void thirdSaveOffersAnInterstitial() {
        assertTrue(TestApp.prefs().isShowAds());
        NoteActivity note = addNote();
        note.contentEdit.setText("x");
        // adDismissed stays false before each of three saves; after the third, the ad flow has run
        // and the save count is back to 0.
        for (int i = 0; i < 3; i++) {
            assertFalse(note.adDismissed);
            note.saveButton.performClick();
            TestApp.idle();
        }
        assertTrue(note.adDismissed);
        assertEquals(0, note.saveCount);
    }

    @Test
    public void typingMovesTheEditMode() {
        NoteActivity note = addNote();
        note.titleEdit.setText("a");
        assertEquals(2, note.editMode);
        assertTrue(note.saveButton.isEnabled());
        // With both fields empty again, the mode falls back to 1 and save is disabled.
        note.titleEdit.setText("");
        assertEquals(1, note.editMode);
        assertFalse(note.saveButton.isEnabled());

        note.contentEdit.setText("b");
        note.saveButton.performClick();
        assertEquals(3, note.editMode);
        note.contentEdit.append("c");
        assertEquals(4, note.editMode);
        // Once the note has been saved, emptying the content keeps mode 4 rather than returning to
        // 1.
        note.contentEdit.setText("");
        assertEquals(4, note.editMode);
    }
}
