/*
 * Drives the settings screen end to end under Robolectric: each test first runs the first-run lock
 * setup from the note list, opens settings through the sort popup, then taps rows and checks the
 * switches, toasts, dialogs and started intents that follow. Purchases and products are put into
 * ConnectionState, and a screen only picks them up when it is paused and resumed, so most steps
 * pair a state change with resume. The two controller fields let the shared steps and the
 * after-hook reach the screens a test opened, and freshProcess runs both before and after each
 * test so no key or purchase carries over.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.lock.CipherManager;
import app.tasks.ConnectionState;
import app.tasks.ListEntry;
import dev.soldavo.android.securenote.admin.XDeviceAdminReceiver;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the note list's sort popup after the first-run lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by openSettings and read by settle, resume(main) and returnResult, so a test can still
     * reach the list after settings has opened on top of it.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced each time fromSortPopup opens settings, so resume(settings) acts on the latest
     * settings screen, not the one a test left.
     */
    private ActivityController<SettingsActivity> settings;

    /** A fresh process: no key in memory, nothing in the store. */
    @Before
    public void freshProcess() {
        // These are static calls, so what they clear outlives any single activity; without them a
        // key or purchase from one test would reach the next.
        CipherManager.clearInstance();
        ConnectionState.clear();
    }

    /** The list's loader thread ends before the next test's process starts. */
    @After
    public void settle() throws Exception {
        // main is still null if a test fails before openSettings launches the list, and the wait
        // is then skipped.
        if (main != null) {
            // Waits up to about five seconds for the list to stop refreshing, so its loader thread
            // has ended before state is cleared for the next test.
            await(() -> !main.get().refreshLayout.isRefreshing());
        }
        // Clearing again here drops purchases and products this test added after the before-hook
        // ran.
        freshProcess();
    }

    /**
     * Switches the lock from the first-run password to a PIN, then to none, checking the summary
     * after each result is handed back, then leaves settings and checks what the list is told.
     */
    @Test
    public void lockRowShowsTheTypeAndOpensLockSettings() throws Exception {
        SettingsActivity s = openSettings();
        TextView type = s.findViewById(R.id.settings_lock_theme_summary);
        // openSettings set a password, so the summary starts at the easy_password string.
        assertEquals(s.getString(R.string.easy_password), type.getText().toString());

        s.findViewById(R.id.settings_lock_theme_background).performClick();
        // The lock row starts lock settings for a result under request code 102; peek leaves the
        // intent queued for TestApp.next to take.
        assertEquals(102, shadowOf(s).peekNextStartedActivityForResult().requestCode);
        LockSettingsActivity lock = TestApp.next(s, LockSettingsActivity.class).get();
        TestApp.idle();
        // Popup positions as this class uses them: 0 is password in openSettings, 1 is PIN here, 3
        // is none below.
        tapPopupRow(1); // PIN
        // digitKeys is indexed by the digit itself, so this taps the keys 1, 2, 3 and 4 in order.
        for (int digit : new int[]{1, 2, 3, 4}) {
            lock.lockView.pinView.digitKeys[digit].performClick();
        }
        lock.findViewById(R.id.lock_confirm_ok).performClick();
        // Confirming may finish from a background thread, so the main looper keeps running until
        // the screen is finishing.
        await(lock::isFinishing);
        // Settings updates the summary only from the result handed back here.
        TestApp.returnResult(s, lock);
        assertEquals(s.getString(R.string.pin), type.getText().toString());

        s.findViewById(R.id.settings_lock_theme_background).performClick();
        lock = TestApp.next(s, LockSettingsActivity.class).get();
        TestApp.idle();
        // Nothing is typed for none; confirm alone finishes the screen.
        tapPopupRow(3); // none
        lock.findViewById(R.id.lock_confirm_ok).performClick();
        await(lock::isFinishing);
        TestApp.returnResult(s, lock);
        assertEquals(s.getString(R.string.lock_type_none), type.getText().toString());

        s.onBackPressed();
        Intent back = shadowOf(s).getResultIntent();
        assertTrue(back.getBooleanExtra("is_needed_to_reload", false));
        // With a default of true, this passes only if the extra is present and explicitly false.
        assertFalse(back.getBooleanExtra("is_needed_to_lock", true));
        TestApp.returnResult(main.get(), s);
        // After settings' result the list stays unlocked instead of asking for the lock again.
        assertTrue(main.get().unlocked);
    }

    /**
     * The prevent-uninstall row refuses with a toast until bought, then asks Android for the
     * device admin and turns it off on a later tap; once the purchase is gone, the next resume of
     * settings or of the list removes the admin.
     */
    @Test
    public void preventUninstallIsSoldThenFollowsTheAdmin() throws Exception {
        SettingsActivity s = openSettings();
        View row = s.findViewById(R.id.settings_lock_pass_title);
        ComponentName admin = new ComponentName(s, XDeviceAdminReceiver.class);

        // With nothing bought, the tap gives only the cannot_purchase toast and starts no
        // activity.
        row.performClick();
        TestApp.idle();
        assertTrue(ShadowToast.showedToast(s.getString(R.string.cannot_purchase)));
        assertNull(shadowOf(s).peekNextStartedActivity());

        // Bought: the screen's own recheck records it and asks Android for the admin.
        ConnectionState.addPurchase("inapp", "prevent_uninstall", System.currentTimeMillis());
        // The pause and resume is what makes settings read the new purchase.
        resume(settings);
        assertEquals(View.GONE, shown(s, R.id.settings_admin_note));
        // The resume also started the activation request; RESULT_OK marks the admin active before
        // the result arrives.
        activate(s, Activity.RESULT_OK);
        assertTrue(on(s, R.id.settings_admin_switch));

        // Android asks the receiver (an ordered broadcast) before the guard may be turned off.
        XDeviceAdminReceiver receiver = new XDeviceAdminReceiver();
        // The fifth argument marks the broadcast as ordered, which the receiver needs before it
        // can set result extras.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, true, false, null, 0, 0));
        receiver.onReceive(s, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED)
                .setComponent(admin));
        // The warning Android shows before disabling the admin is read from the receiver's result
        // extras.
        assertEquals(s.getString(R.string.device_admin_receiver_description), receiver
                .getResultExtras(false).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING));

        // A tap with the admin on removes it at once, with no dialog.
        row.performClick();
        assertFalse(dpm().isAdminActive(admin));
        assertFalse(on(s, R.id.settings_admin_switch));

        // Refunded: the next recheck clears the purchase, the admin goes off and the list says so.
        row.performClick();
        // Canceling the activation leaves the admin off and the switch unchecked.
        activate(s, Activity.RESULT_CANCELED);
        assertFalse(on(s, R.id.settings_admin_switch));
        row.performClick();
        activate(s, Activity.RESULT_OK);
        // Clearing ConnectionState removes the purchase, so the next resume finds nothing bought.
        ConnectionState.clear();
        resume(settings);
        assertFalse(dpm().isAdminActive(admin));
        assertFalse(on(s, R.id.settings_admin_switch));
        assertEquals(s.getString(R.string.prevent_uninstall_ok_message),
                ShadowToast.getTextOfLatestToast());

        // An admin still on with nothing bought: the list's resume turns it off and says so.
        shadowOf(dpm()).setActiveAdmin(admin);
        resume(main);
        assertFalse(dpm().isAdminActive(admin));
        // The list's toast differs from the one settings showed above.
        assertEquals(s.getString(R.string.version_refund), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no known price the ads row only toasts; once hide_ads is listed it offers the purchase
     * in a dialog, and once bought each tap flips show_ads.
     */
    @Test
    public void adsSwitchOffersHideAdsAndFollowsThePurchase() throws Exception {
        SettingsActivity s = openSettings();
        s.findViewById(R.id.settings_auto_lock_background).performClick();
        assertEquals(s.getString(R.string.no_price_known), ShadowToast.getTextOfLatestToast());
        // No known price means no dialog either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The store lists hide-ads: back to the list, and the settings again.
        ConnectionState.addProduct(new ListEntry("hide_ads", "inapp", "Hide ads", "$1.99", null));
        s.onBackPressed();
        // fromSortPopup replaces the settings field, so the later resume(settings) acts on this
        // new screen.
        s = fromSortPopup();
        View row = s.findViewById(R.id.settings_auto_lock_background);
        assertAds(true, s);

        row.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The price in the message is the $1.99 from the product entry added above.
        assertEquals("Hide ads for 30 days for $1.99?", shadowOf(offer).getMessage().toString());
        row.performClick();
        // A tap while the offer is showing opens no second dialog: the latest dialog is still the
        // same one.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The stand-in's purchase flow for hide-ads ends unpaid: nothing changes.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertAds(true, s);

        ConnectionState.addPurchase("inapp", "hide_ads", System.currentTimeMillis());
        resume(settings);
        // Once hide_ads is recorded, show_ads goes off, the banner hides and the switch unchecks.
        assertAds(false, s);
        // With hide_ads bought, each tap flips show_ads: on here, off again below.
        row.performClick();
        TestApp.idle();
        assertAds(true, s);
        row.performClick();
        TestApp.idle();
        assertAds(false, s);
    }

    /**
     * The more-apps row opens the store app's developer page, or the web page when starting the
     * store intent fails.
     */
    @Test
    public void moreAppsOpensTheStoreThenTheWebPage() throws Exception {
        SettingsActivity s = openSettings();
        View row = s.findViewById(R.id.settings_admin_background);
        row.performClick();
        // checkActivities is still off, so the shadow starts the market link with no activity
        // resolving it.
        assertEquals("market://developer?id=Example+Studio",
                shadowOf(s).getNextStartedActivity().getDataString());

        // Without a store app, the web address.
        String web = "https://play.google.com/store/apps/developer?id=Example+Studio";
        // Only the web intent gets a resolving activity; with checkActivities on, starting the
        // market intent fails and the row falls back to the web address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(s.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals(web, shadowOf(s).getNextStartedActivity().getDataString());
    }

    /**
     * Purchases and refunds reach settings and a note screen behind the list when only the list is
     * resumed.
     */
    @Test
    public void settingsChangedElsewhereUpdateEveryScreen() throws Exception {
        SettingsActivity s = openSettings();
        // The share action opens a note screen, a third screen whose banner is checked.
        main.get().findViewById(R.id.action_share).performClick();
        NoteActivity note = TestApp.next(main.get(), NoteActivity.class).get();
        TestApp.idle();
        assertAds(true, main.get(), s, note);

        // The list's own recheck records both purchases.
        ConnectionState.addPurchase("inapp", "hide_ads", System.currentTimeMillis());
        ConnectionState.addPurchase("inapp", "prevent_uninstall", System.currentTimeMillis());
        // Only the list is resumed, yet settings and the note update too.
        resume(main);
        assertAds(false, main.get(), s, note);
        assertEquals(View.GONE, shown(s, R.id.settings_admin_note));
        // The list's resume also led settings to ask for the admin, which is accepted here.
        activate(s, Activity.RESULT_OK);
        assertTrue(on(s, R.id.settings_admin_switch));

        // Both refunded.
        ConnectionState.clear();
        resume(main);
        assertAds(true, main.get(), s, note);
        assertFalse(on(s, R.id.settings_admin_switch));
        // With the purchase gone, the note under the admin row shows again.
        assertEquals(View.VISIBLE, shown(s, R.id.settings_admin_note));
    }

    // --- shared steps ---

    /** First run: the list asks for a lock, a password is set, then the sort popup's settings. */
    private SettingsActivity openSettings() throws Exception {
        // launch also resets the process lifecycle owner, once per application.
        main = TestApp.launch(MainActivity.class);
        LockSettingsActivity lock = TestApp.next(main.get(), LockSettingsActivity.class).get();
        TestApp.idle();
        tapPopupRow(0); // password
        // The text is set straight into the field, with no key events.
        lock.lockView.passwordEditText.setText("secret1");
        lock.findViewById(R.id.lock_confirm_ok).performClick();
        await(lock::isFinishing);
        TestApp.returnResult(main.get(), lock);
        // Settings opens only after the lock result is back, so the list is unlocked behind it.
        return fromSortPopup();
    }

    /** The sort popup's settings item. */
    private SettingsActivity fromSortPopup() {
        // The sort button's popup holds the settings item; performIdentifierAction runs it as a
        // tap would.
        main.get().findViewById(R.id.action_sort_time).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_settings, 0);
        // Settings is started for a result under request code 104, which returnResult later hands
        // back to the list.
        assertEquals(104, shadowOf(main.get()).peekNextStartedActivityForResult().requestCode);
        settings = TestApp.next(main.get(), SettingsActivity.class);
        TestApp.idle();
        // Reset after idle, so toasts raised while settings opened don't count in later checks.
        ShadowToast.reset();
        return settings.get();
    }

    /** Android's activation screen for the app's admin (request 103), left with result. */
    private static void activate(SettingsActivity s, int result) {
        // Runs posted work first, as the activation request may be posted rather than started at
        // once.
        TestApp.idle();
        Intent ask = shadowOf(s).getNextStartedActivity();
        assertEquals(103, shadowOf(s).peekNextStartedActivityForResult().requestCode);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = new ComponentName(s, XDeviceAdminReceiver.class);
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Only an accepted request makes the admin active, as Android's activation screen would.
        if (result == Activity.RESULT_OK) {
            shadowOf(dpm()).setActiveAdmin(admin);
        }
        shadowOf(s).receiveResult(ask, result, null);
    }

    /** The user leaves the screen and comes back. */
    private static void resume(ActivityController<?> screen) {
        // Pause then resume runs onPause and onResume, where the screens recheck purchases.
        screen.pause().resume();
        TestApp.idle();
    }

    private static DevicePolicyManager dpm() {
        return RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class);
    }

    private static boolean on(Activity screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The stored show_ads, each screen's banner and the settings' ads switch. */
    private static void assertAds(boolean ads, Activity... screens) {
        // show_ads is read back from the stored settings, so this checks what was saved as well as
        // the views.
        assertEquals(ads, TestApp.prefs().isShowAds());
        for (Activity screen : screens) {
            assertEquals(ads ? View.VISIBLE : View.GONE, shown(screen, R.id.ad_container));
            // Only the settings screen has the ads switch; checked means ads show.
            if (screen instanceof SettingsActivity) {
                assertEquals(ads, on(screen, R.id.settings_auto_lock_switch));
            }
        }
    }

    /** Taps a row of the list popup that is showing. */
    private static void tapPopupRow(int position) {
        // The cast fails the test if the latest popup's content is not a ListView.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The row's view comes from the adapter, and the position is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Runs the main thread until done, while a background thread works. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running the main looper and sleeping 10 ms, about five seconds,
        // leaving the background thread time to work.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            TestApp.idle();
            Thread.sleep(10);
        }
        // Fails the test if done never became true within those rounds.
        assertTrue(done.getAsBoolean());
    }
}
