/*
 * Robolectric tests of the note list shown by MainActivity, with background loaders, search,
 * sorting, selection, deletion and the tip bars checked through the visible rows. note() inserts
 * an empty provider row to get an id, then has NoteStore rewrite it, so notes are stored as the
 * app stores them. open() launches the app and answers the first-run lock settings screen with
 * "none" before settling the loaders. Each test waits with waitFor() and settle(), which idle the
 * main looper while loader and delete threads run. Later tests call the loaders directly to pin
 * the sorting, search and footer rules the screen uses.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.compat.CompatDelegate;
import app.data.NoteStore;
import app.helper.ProviderUris;
import app.listeners.SearchNotesLoader;
import app.listeners.UpdateNotesLoader;
import app.lock.CipherManager;
import app.model.ItemSelection;
import app.model.Task;
import app.tasks.ConnectionState;

import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The note list: each job run from MainActivity once a lock is set and unlocked. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    final Application app = RuntimeEnvironment.getApplication();
    final CompatDelegate prefs = TestApp.prefs();
    /**
     * This is set by open() and used by every row and view helper.
     */
    MainActivity main;

    /** No cipher or billing products are left from another test. */
    @Before
    @After
    public void reset() {
        // The cipher key and billing store are static state, so they are cleared both before and
        // after each test.
        CipherManager.clearInstance();
        ConnectionState.clear();
    }

    /** A note put in the provider and stored by NoteStore (encrypted under a lock). */
    void note(String title, String content, long time) {
        ContentValues values = new ContentValues();
        values.put("title", "");
        values.put("content", "");
        Task task = new Task();
        // The empty row only supplies an id. updateNote then writes the real title, content and
        // time, encrypting them when a key is in memory.
        task.id = ContentUris.parseId(app.getContentResolver().insert(ProviderUris.NOTES_URI, values));
        task.title = title;
        task.note = content;
        task.modifiedAt = time;
        assertTrue(new NoteStore(app).updateNote(task));
    }

    /** Starts the app; the first run's lock settings screen gets "none" from its type list. */
    void open() {
        ActivityController<MainActivity> controller = TestApp.launch(MainActivity.class);
        main = controller.get();
        LockSettingsActivity lock = TestApp.next(main, LockSettingsActivity.class).get();
        TestApp.idle();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 3);
        lock.findViewById(R.id.lock_confirm_ok).performClick();
        TestApp.idle();
        controller.pause();
        // The result is delivered while the list is paused, as when a screen returns.
        TestApp.returnResult(main, lock);
        controller.resume();
        settle();
    }

    /** Runs the main thread until cond holds, while background work (loaders, delete) goes on. */
    static void waitFor(BooleanSupplier cond) {
        // There is a ten-second deadline; the assertion below fails once it passes.
        long end = System.currentTimeMillis() + 10_000;
        TestApp.idle();
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Yielding gives loader and delete threads time between idles of the main looper.
            Thread.yield();
            TestApp.idle();
        }
    }

    void settle() {
        // Settling waits until no loader of the list is running, then runs what they posted.
        waitFor(() -> !LoaderManager.getInstance(main).hasRunningLoaders());
        TestApp.idle();
    }

    /** The rows the list shows, top down, by title. */
    Map<String, View> rows() {
        Map<String, View> rows = new LinkedHashMap<>();
        // Only child views attached to the list are seen. Rows without a title view, such as the
        // footer, are skipped, and a repeated title keeps the later row.
        for (int i = 0; i < main.noteList.getChildCount(); i++) {
            TextView title = main.noteList.getChildAt(i).findViewById(R.id.note_row_title);
            if (title != null) {
                rows.put(title.getText().toString(), main.noteList.getChildAt(i));
            }
        }
        return rows;
    }

    List<String> titles() {
        return new ArrayList<>(rows().keySet());
    }

    void click(int id) {
        assertTrue(main.findViewById(id).performClick());
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    IntentForResult started(Class<?> cls, int request) {
        // This takes the next activity started for a result and checks both its class and its
        // request code.
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        return next;
    }

    @Test
    public void listShowsNotesNewestFirstWithDatesAndFooter() {
        long now = System.currentTimeMillis();
        // The old note is 400 days back, so its date shows a four-digit year.
        note("old", "a", now - 400 * 86_400_000L);
        note("new", "b", now);
        open();
        assertEquals(List.of("new", "old"), titles());
        assertEquals(View.VISIBLE, main.noteList.getVisibility());
        assertTrue(((TextView) rows().get("old").findViewById(R.id.note_row_date)).getText().toString().matches(".*\\d{4}.*"));
        // The footer is on by default here, since show_ads is not set.
        assertTrue(main.noteAdapter.showFooter);
    }

    /** A pull calls the listener when the spinner's animation ends, which Robolectric does not run. */
    @Test
    public void pullToRefreshReloadsAnEmptyList() throws Exception {
        open();
        assertEquals(View.VISIBLE, main.emptyLayout.getVisibility());
        assertEquals(main.getString(R.string.no_notes_to_show), text(R.id.empty_text));
        note("one", "a", 1);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection calls it
        // directly.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(main.refreshLayout)).onRefresh();
        settle();
        assertEquals(List.of("one"), titles());
        assertEquals(View.GONE, main.emptyLayout.getVisibility());
    }

    @Test
    public void searchFindsTitlesAndContentsAndTheBackControlClosesIt() {
        note("apple pie", "sweet", 3);
        note("bread", "no apple", 2);
        note("cheese", "plain", 1);
        open();
        // This control opens the search bar.
        click(R.id.action_sort_title);
        assertEquals(View.VISIBLE, main.searchBar.getVisibility());
        main.searchInput.setText("apple");
        settle();
        // "bread" matches through its content, not its title.
        assertEquals(List.of("apple pie", "bread"), titles());
        main.searchInput.setText("");
        TestApp.idle();
        // Emptying the query destroys the search loader, id 2, instead of searching for "".
        assertNull(LoaderManager.getInstance(main).getLoader(2));
        main.searchInput.setText("zzz");
        settle();
        assertEquals(View.VISIBLE, main.emptyLayout.getVisibility());
        // The first back tap clears the query; the second closes search and restores the full
        // list.
        click(R.id.back_to_opened);
        assertEquals("", main.searchInput.getText().toString());
        click(R.id.back_to_opened);
        settle();
        assertEquals(View.VISIBLE, main.toolbarView.getVisibility());
        assertEquals(List.of("apple pie", "bread", "cheese"), titles());
    }

    @Test
    public void sortPopupSwitchesToTitleAndOpensSettings() {
        note("b", "", 3);
        note("C", "", 1);
        note("a", "", 2);
        open();
        // This control opens the sort popup, where the current sort, by time, is disabled.
        click(R.id.action_sort_time);
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.menu_sort_by_time).isEnabled());
        assertTrue(menu.performIdentifierAction(R.id.menu_sort_by_title, 0));
        settle();
        assertEquals("title", prefs.getSetting("sort_by_column"));
        // Sorting by title ignores case: "a", "b", "C".
        assertEquals(List.of("a", "b", "C"), titles());
        click(R.id.action_sort_time);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_settings, 0));
        // Settings is started for request code 104.
        started(dev.soldavo.android.securenote.ui.SettingsActivity.class, 104);
    }

    @Test
    public void rowOpensItsNoteAndAddedNoteShowsOnReturn() {
        note("first", "body", 1);
        open();
        rows().get("first").performClick();
        // A row starts NoteActivity for request code 105 with the note as a Task parcel.
        Task task = started(NoteActivity.class, 105).intent.getParcelableExtra(Task.class.getSimpleName());
        assertEquals("first", task.title);
        // This control opens an empty editor with no Task extra.
        click(R.id.action_share);
        NoteActivity editor = TestApp.next(main, NoteActivity.class).get();
        assertNull(editor.getIntent().getParcelableExtra(Task.class.getSimpleName()));
        ((EditText) editor.findViewById(R.id.note_title_edit)).setText("second");
        editor.findViewById(R.id.note_save_button).performClick();
        editor.onBackPressed();
        TestApp.returnResult(main, editor);
        settle();
        // The saved note is newest, so it heads the list.
        assertEquals(List.of("second", "first"), titles());
    }

    @Test
    public void selectedNotesAreCountedWithoutTheFooterAndDeletedAfterConfirming() {
        note("a", "", 3);
        note("b", "", 2);
        note("c", "", 1);
        open();
        // A long click enters selection mode, and back leaves it.
        assertTrue(rows().get("a").performLongClick());
        assertEquals(View.VISIBLE, main.selectionBar.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.normalBar.getVisibility());
        assertTrue(rows().get("a").performLongClick());
        // After the select-all control, selection is no longer active.
        click(R.id.selection_select_all);
        assertFalse(main.selectionActive);
        assertTrue(rows().get("a").performLongClick());
        rows().get("b").performClick();
        rows().get("c").performClick();
        // A second click on "c" deselects it, leaving 2 selected of 3 notes; the footer is not
        // counted.
        rows().get("c").performClick();
        assertEquals(main.getString(R.string.title_selection_count, 2, 3), text(R.id.selection_count));
        assertEquals(main.getString(R.string.delete_messages, 2), confirmDelete());
        // Two items remain: "c" and the footer.
        waitFor(() -> main.noteAdapter.getItemCount() == 2);
        assertEquals(List.of("c"), titles());
        assertTrue(rows().get("c").performLongClick());
        assertEquals(main.getString(R.string.title_selection_count, 1, 1), text(R.id.selection_count));
        // With one note selected, the question uses the singular message.
        assertEquals(main.getString(R.string.delete_message), confirmDelete());
        waitFor(() -> main.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_notes_to_show), text(R.id.empty_text));
        assertEquals(0, app.getContentResolver().query(ProviderUris.NOTES_URI, null, null, null, null).getCount());
    }

    /** Taps the count control and confirms; returns the question asked. */
    String confirmDelete() {
        click(R.id.selection_count_layout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void guideTipClosesForGoodAndDonateBarOpensBilling() {
        // An open count of "11" makes the guide tip and the donate bar show on this launch.
        prefs.putSetting("open_app_count", "11");
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_tip).getVisibility());
        click(R.id.guide_tip_close);
        assertEquals(View.GONE, main.findViewById(R.id.guide_tip).getVisibility());
        assertEquals(View.VISIBLE, main.donateBar.getVisibility());
        click(R.id.donate_nag);
        // The donate bar starts the billing screen for request code 103.
        started(dev.soldavo.android.securenote.billing.BillingActivity.class, 103);
        click(R.id.donate_nag_close);
        assertEquals(View.GONE, main.donateBar.getVisibility());
        // A closed guide tip stays closed on a new launch.
        assertEquals(View.GONE, TestApp.launch(MainActivity.class).get().findViewById(R.id.guide_tip).getVisibility());
    }

    // Rules the jobs rest on.

    @Test
    public void loadersReadNotesDecryptedAndSortAndAddAFooterOnlyToNotesWithAds() throws Exception {
        // With a key in memory, notes are stored encrypted and the loaders return them decrypted.
        CipherManager.setInstance(CipherManager.create("1234"));
        assertTrue(load().isEmpty());
        note("b", "", 1);
        note("C", "x", 3);
        note("a", "", 2);
        // Time order puts the newest first, C (3), a (2), b (1), then a null footer item.
        assertEquals(Arrays.asList("C", "a", "b", null), load());
        // The search loader matches "x" in C's content.
        assertEquals(List.of("C"), names(new SearchNotesLoader(app, new NoteStore(app), "x").loadInBackground()));
        prefs.putSetting("sort_by_column", "title");
        prefs.putSetting("show_ads", "false");
        // Title order ignores case, and with ads off no footer is added.
        assertEquals(Arrays.asList("a", "b", "C"), load());
    }

    List<String> load() {
        return names(new UpdateNotesLoader(app, new android.os.Handler(), new NoteStore(app), prefs, false, false).loadInBackground());
    }

    @Test
    public void donateTipFollowsOpenCountAndTime() {
        long day = 86_400_000L;
        // Count "10" shows no tip and is raised to "11". At "11" the tip shows and the count is
        // reset to "0". Eight days since the last tip shows it. A purchase hides it at 8 days but
        // not at 31. With a count of "-5" and no tip time, no tip shows and the count becomes "1".
        assertFalse(donateAfterLaunch("10", day, null));
        assertEquals("11", prefs.getSetting("open_app_count"));
        assertTrue(donateAfterLaunch("11", day, null));
        assertEquals("0", prefs.getSetting("open_app_count"));
        assertTrue(donateAfterLaunch("0", 8 * day, null));
        assertFalse(donateAfterLaunch("50", 8 * day, "true"));
        assertTrue(donateAfterLaunch("0", 31 * day, "true"));
        assertFalse(donateAfterLaunch("-5", -1, null));
        assertEquals("1", prefs.getSetting("open_app_count"));
    }

    /** Launches the app with the open count, the last tip age ago (-1: never) and the purchase. */
    boolean donateAfterLaunch(String count, long age, String purchased) {
        prefs.putSetting("show_donate_tip", "false");
        prefs.putSetting("open_app_count", count);
        // An empty time stands for a tip never shown.
        prefs.putSetting("tip_change_last_time", age < 0 ? "" : Long.toString(System.currentTimeMillis() - age));
        prefs.putSetting("purchased_donate", purchased);
        TestApp.launch(MainActivity.class);
        return prefs.isShowDonateTip();
    }

    static List<String> names(List<ItemSelection> items) {
        List<String> names = new ArrayList<>();
        for (ItemSelection item : items) {
            // The footer item has no task and is listed as null.
            names.add(item.task == null ? null : item.task.title);
        }
        return names;
    }
}
