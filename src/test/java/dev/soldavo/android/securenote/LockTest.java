/*
 * Robolectric tests that drive locking through the real screens: MainActivity, LockActivity,
 * LockSettingsActivity and SettingsActivity. lock() writes a lock type, its encrypted check string
 * and one encrypted note straight into the settings and the notes provider, so a launch behaves
 * like a later start. open() and back() step the controllers through their lifecycles by hand so
 * that results reach the caller. pick() taps rows in the newest popup list, and draw() and tap()
 * feed touches and clicks to the pattern and PIN views. waitFor() idles the main looper while
 * background work finishes.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.*;
import static app.lock.CipherManager.create;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;


import app.helper.ProviderUris;
import app.lock.CipherManager;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;
import dev.soldavo.android.securenote.ui.*;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Locking: set a lock, unlock, lock again after leaving, change the lock, lock screen options. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Each test starts with no key in memory, so a key left by an earlier test cannot let the list
     * skip the lock screen.
     */
    @Before
    public void noKeyInMemory() {
        CipherManager.clearInstance();
    }

    @Test
    public void firstRunSetsTheLock() throws Exception {
        var main = TestApp.launch(MainActivity.class);
        var c = open(main, LockSettingsActivity.class);
        var set = c.get();
        // On a first run the settings screen opens its type list by itself, so the row is picked
        // without tapping typeText. List positions differ from stored types: position 0 is
        // password (type 3), 1 is PIN (type 2), 2 is pattern (type 1) and 3 is none (type 0).
        pick(1); // the list popped up by itself: PIN
        confirm(set);
        assertEquals(set.getString(R.string.pin_empty, set.getString(R.string.digits, 20)), ShadowToast.getTextOfLatestToast());
        pick(set, 2); // pattern
        // A four-dot pattern is refused as too short and nothing is saved.
        draw(set.lockView.patternView, 4);
        confirm(set);
        assertEquals(set.getString(R.string.pattern_too_short), ShadowToast.getTextOfLatestToast());
        pick(set, 0); // password
        confirm(set);
        assertEquals(set.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        set.lockView.passwordEditText.setText("open sesame");
        confirm(set);
        // The password was picked at position 0 but is stored as type 3.
        assertEquals(3, TestApp.prefs().getLockPassType());
        // The stored check string is a fixed text encrypted under the password's key, so
        // decrypting it with a key made from the same password gives that text back.
        assertEquals("secure_note_cipher_plain_text", create("open sesame").decryptString(TestApp.prefs().getSetting("lock_pass_data")));
        back(main, c);
        // Returning from setting the lock starts no further screen: the list does not ask for the
        // lock it was just given.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void laterStartAsksForTheLock() throws Exception {
        lock(2, "1234");
        var main = TestApp.launch(MainActivity.class);
        var c = open(main, LockActivity.class);
        var v = c.get().lockView;
        // A wrong PIN empties the entry and leaves the lock screen open.
        tap(v.pinView, "9999");
        assertEquals(0, v.pinEditText.length());
        assertFalse(c.get().isFinishing());
        tap(v.pinView, "1234");
        back(main, c);
        var list = main.get();
        // Notes are loaded off the main thread after unlocking, so the test waits until the
        // adapter has items.
        waitFor(() -> list.noteAdapter != null && !list.noteAdapter.items.isEmpty());
        assertEquals("Groceries", list.noteAdapter.items.get(0).task.title);

        // Dropping the key makes the next launch act like a fresh start that must ask again.
        CipherManager.clearInstance();
        var later = TestApp.launch(MainActivity.class);
        var lock = open(later, LockActivity.class).get();
        // Backing out of the lock screen returns its result to the list, which then finishes
        // instead of showing notes.
        lock.onBackPressed();
        TestApp.returnResult(later.get(), lock);
        assertTrue(later.get().isFinishing());
    }

    @Test
    public void wrongPatternAndPasswordAreRefused() throws Exception {
        // Type 1 is pattern. The secret "0124" is the dot indexes as digits, matching draw(p, 0,
        // 1, 2, 4) below.
        lock(1, "0124");
        var lock = lockScreen();
        var p = lock.lockView.patternView;
        draw(p, 0, 1, 2);
        assertEquals(PatternLockView.WRONG, p.getPatternViewMode());
        // A wrong pattern leaves no valid key in memory.
        assertFalse(CipherManager.isInstanceValid());
        draw(p, 0, 1, 2, 4);
        TestApp.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // lock() replaces the type and check string, so the next lock screen asks for a password.
        lock(3, "pass");
        lock = lockScreen();
        var e = lock.lockView.passwordEditText;
        e.setText("guess");
        // The keyboard's done action submits the password, and a wrong one is cleared.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, e.length());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void leavingTheAppLocksAgain() throws Exception {
        var main = unlocked();
        var s = settings(main);
        s.get().onBackPressed();
        back(main, s);
        // Going from settings back to the list does not lock.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop();
        // The list is stopped and its looper clock moved on 700 ms; restarting it then brings up
        // LockActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        main.restart().resume();
        TestApp.next(main.get(), LockActivity.class);
    }

    @Test
    public void changingTheLockReencryptsTheNotes() throws Exception {
        var main = unlocked();
        var list = main.get();
        // The old items list is kept by reference so that a reload can be detected by identity.
        var before = list.noteAdapter.items;
        var s = settings(main);
        var c = lockRow(s);
        var set = c.get();
        // The type list opens by itself here as well, and position 0 is password.
        pick(0); // password
        set.lockView.passwordEditText.setText("new words");
        confirm(set);
        // Re-encrypting the notes runs off the main thread under a progress dialog, and the screen
        // finishes once it is done.
        waitFor(set::isFinishing);
        var progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.update_password_message), shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        // The note's stored title now decrypts under the new key.
        assertEquals("Groceries", create("new words").decryptString(stored()));
        back(s, c);
        s.get().onBackPressed();
        back(main, s);
        // A different list object means the loader ran again after the lock changed.
        waitFor(() -> list.noteAdapter.items != before);
        assertEquals("Groceries", list.noteAdapter.items.get(0).task.title);
    }

    @Test
    public void noLockStoresPlainTextAndNoneToNoneClosesAtOnce() throws Exception {
        var s = settings(unlocked());
        var c = lockRow(s);
        // Position 3 is none.
        pick(3); // none
        confirm(c.get());
        waitFor(c.get()::isFinishing);
        // With no lock, the title is stored as plain text.
        assertEquals("Groceries", stored());
        back(s, c);

        // Choosing none when the lock is already none finishes at once without any work.
        c = lockRow(s);
        pick(3);
        confirm(c.get());
        assertTrue(c.get().isFinishing());
        // The default passed is true, so only an explicit false extra makes this pass.
        assertFalse(shadowOf(c.get()).getResultIntent().getBooleanExtra("is_changed_locked_notes", true));
    }

    @Test
    public void lockScreenOptionsAreStoredAndApplied() throws Exception {
        var main = TestApp.launch(MainActivity.class);
        var c = open(main, LockSettingsActivity.class);
        var set = c.get();
        pick(0); // password: the eye shows and hides it
        var eye = set.findViewById(R.id.password_toggle);
        eye.performClick();
        // A null transformation method shows the password as plain text, and the second click
        // restores masking.
        assertNull(set.lockView.passwordEditText.getTransformationMethod());
        eye.performClick();
        assertTrue(set.lockView.passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod);
        pick(set, 2); // pattern: trails off
        // The pattern row turns on stealth, so the drawn lines are not shown.
        set.patternRow.performClick();
        assertTrue(set.lockView.patternView.stealth);
        pick(set, 1); // PIN: no OK key
        // The password row hides the PIN's OK key.
        set.passwordRow.performClick();
        assertNotEquals(View.VISIBLE, set.lockView.pinView.okKey.getVisibility());
        // With the OK key hidden, tap() presses only the digits.
        tap(set.lockView.pinView, "2468");
        confirm(set);
        back(main, c);

        // After a restart the lock screen uses the stored options and accepts the PIN without OK.
        var lock = lockScreen();
        assertTrue(lock.lockView.patternView.stealth);
        assertNotEquals(View.VISIBLE, lock.lockView.pinView.okKey.getVisibility());
        tap(lock.lockView.pinView, "2468");
        TestApp.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void keyRulesAndSavePasswordNoneVersusEmpty() throws Exception {
        // Encrypting with one secret round-trips under the same secret and does not decrypt under
        // a different one.
        String data = create("1234").encryptString("note");
        assertEquals("note", create("1234").decryptString(data));
        assertNotEquals("note", create("4321").decryptString(data));

        lock(2, "1234");
        var set = Robolectric.buildActivity(LockSettingsActivity.class).setup().get();
        // A key is put in memory, as after unlocking, before savePassword is called.
        CipherManager.setInstance(create("1234"));
        // An empty secret for a PIN is refused: a toast shows, and the type and key stay as they
        // were.
        assertFalse(set.savePassword("", 2, false));
        TestApp.idle();
        assertEquals(set.getString(R.string.lock_save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestApp.prefs().getLockPassType());
        assertTrue(CipherManager.isInstanceValid());
        // A null secret with type 0 removes the lock: the type becomes 0, the data becomes "", and
        // the key is dropped. This differs from "", which is refused.
        assertTrue(set.savePassword(null, 0, false));
        assertEquals(0, TestApp.prefs().getLockPassType());
        assertEquals("", TestApp.prefs().getSetting("lock_pass_data"));
        assertFalse(CipherManager.isInstanceValid());
    }

    /** A later start with a PIN lock and a note, unlocked. */
    static ActivityController<MainActivity> unlocked() throws Exception {
        lock(2, "1234");
        var main = TestApp.launch(MainActivity.class);
        var c = open(main, LockActivity.class);
        tap(c.get().lockView.pinView, "1234");
        back(main, c);
        return main;
    }

    /** A later start: no key in memory, the list asks for the lock. */
    static LockActivity lockScreen() {
        CipherManager.clearInstance();
        return open(TestApp.launch(MainActivity.class), LockActivity.class).get();
    }

    static ActivityController<SettingsActivity> settings(ActivityController<MainActivity> main) {
        // Here the guide tip opens the settings screen.
        main.get().findViewById(R.id.guide_tip).performClick();
        return open(main, SettingsActivity.class);
    }

    static ActivityController<LockSettingsActivity> lockRow(ActivityController<SettingsActivity> s) {
        // This settings row opens LockSettingsActivity.
        s.get().findViewById(R.id.settings_lock_theme_background).performClick();
        return open(s, LockSettingsActivity.class);
    }

    /** Opens the screen from asked for: from pauses, the screen comes up, from stops. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
        from.pause();
        var next = TestApp.next(from.get(), cls);
        from.stop();
        // Idling lets the new screen run its posted work, such as a popup that opens itself,
        // before the test goes on.
        TestApp.idle();
        return next;
    }

    /** The screen is done: from comes back with its result. */
    static void back(ActivityController<?> from, ActivityController<?> screen) {
        TestApp.idle();
        screen.pause();
        // The caller is restarted and given the result before it resumes, so its result handling
        // runs before onResume.
        from.restart();
        TestApp.returnResult(from.get(), screen.get());
        from.resume();
        // The finished screen is stopped and destroyed only after the caller is back in front.
        screen.stop().destroy();
        TestApp.idle();
    }

    static void confirm(Activity set) {
        set.findViewById(R.id.lock_confirm_ok).performClick();
    }

    static void pick(LockSettingsActivity set, int position) {
        set.typeText.performClick();
        pick(position);
    }

    static void pick(int position) {
        TestApp.idle();
        // The popup is the newest window root.
        var roots = WindowManagerGlobal.getInstance().getWindowViews();
        // popup decor > background > list
        var bg = (ViewGroup) ((ViewGroup) roots.get(roots.size() - 1)).getChildAt(0);
        var list = (ListView) bg.getChildAt(0);
        list.performItemClick(list.getChildAt(position), position, position);
        TestApp.idle();
    }

    /** A finger down on the first dot (row * 3 + column), over the others, up. */
    static void draw(PatternLockView view, int... dots) {
        // This loop sends dots.length + 1 events: a down at the first dot, moves over each dot,
        // and an up repeated at the last dot. For example, draw(p, 0, 1, 2, 4) gives down on 0,
        // moves to 1, 2 and 4, then up on 4.
        for (int k = 0; k <= dots.length; k++) {
            int d = dots[Math.min(k, dots.length - 1)];
            // Actions 0, 1 and 2 are down, up and move. Dot d sits in column d % 3 and row d / 3,
            // hit at the cell centre, so dot 4 is the middle of the view.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? 0 : k == dots.length ? 1 : 2,
                    view.getWidth() * (d % 3 + 0.5f) / 3, view.getHeight() * (d / 3 + 0.5f) / 3, 0));
        }
    }

    static void tap(PinLockView view, String digits) {
        for (char d : digits.toCharArray()) {
            // digitKeys is indexed by digit value, so '7' - '0' picks key 7.
            view.digitKeys[d - '0'].performClick();
        }
        // OK is pressed only when shown, so the same helper serves the PIN option that hides it.
        if (view.okKey.getVisibility() == View.VISIBLE) {
            view.okKey.performClick();
        }
    }

    /** A lock as savePassword stores it, and a note under it. */
    static void lock(int type, String secret) throws Exception {
        var k = create(secret);
        var p = TestApp.prefs();
        p.putSetting("lock_pass_type", "" + type);
        // This is the check string that the lock screen and the test decrypt to verify a secret.
        p.putSetting("lock_pass_data", k.encryptString("secure_note_cipher_plain_text"));
        var v = new ContentValues();
        // The note is encrypted under the same key, so its title reads correctly only once
        // unlocked.
        v.put("title", k.encryptString("Groceries"));
        v.put("content", k.encryptString("milk"));
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.NOTES_URI, v);
    }

    static String stored() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ProviderUris.NOTES_URI, new String[]{"title"}, null, null, null)) {
            // Only the first row is read, and its title is returned as stored, encrypted or not.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    static void waitFor(BooleanSupplier done) {
        // The loop runs up to 500 rounds of idling and a 10 ms park, about five seconds, so
        // background threads can finish.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            TestApp.idle();
            LockSupport.parkNanos(10_000_000L);
        }
        // The test fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
