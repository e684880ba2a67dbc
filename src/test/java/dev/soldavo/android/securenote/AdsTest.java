/*
 * Robolectric tests for the application start and its banner, interstitial and app-open ads. They
 * drive activities through ActivityController lifecycle steps and view clicks, set and read the
 * settings in CompatDelegate, and read log lines and toasts through Robolectric shadows. setUp
 * clears ConnectionState and CipherManager before TestApp starts the process, so purchases and
 * ciphers from one test do not reach the next. Tests that need no lock launch through
 * launchWithoutLock, and results that may come only after some idle rounds are polled with waitFor
 * instead of being asserted once.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AppOpenAdManager;
import app.compat.CompatDelegate;
import app.lock.CipherManager;
import app.tasks.ConnectionState;

import com.google.android.gms.ads.AdView;

import dev.soldavo.android.securenote.common.XApplication;
import dev.soldavo.android.securenote.ui.LockActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;


import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The application's start and the ads over the stand-in SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final XApplication app = (XApplication) RuntimeEnvironment.getApplication();
    private final CompatDelegate prefs = TestApp.prefs();

    @Before
    public void setUp() throws Exception {
        ConnectionState.clear();
        CipherManager.clearInstance();
        TestApp.startProcess();
    }

    /** Job 1: the start stores the version, turns ads and the tip on, starts the SDK, follows the app. */
    @Test
    public void startStoresVersionTurnsAdsOnAndFollowsTheApp() {
        assertEquals(11, prefs.getIntSetting("version_code"));
        assertTrue(prefs.isShowAds());
        assertTrue(prefs.isShowAdsGuideTip());
        // Polled rather than checked once, so a line logged after later idle rounds still counts.
        waitFor(() -> ShadowLog.getLogsForTag("SecureNote").stream()
                .anyMatch(l -> l.msg.equals("AdsApplication: onCreate: onInitializationComplete")));

        ActivityController<MainActivity> main = launchWithoutLock();
        assertSame(main.get(), app.currentActivity);
        assertFalse(app.inBackground);
        // Stopping the only activity and idling marks the app as in the background; resuming it
        // clears the flag again.
        main.pause().stop();
        TestApp.idle();
        assertTrue(app.inBackground);
        main.restart().resume();
        assertFalse(app.inBackground);
    }

    /** Job 2: banners in the list, editor, settings; reloaded on rotation; cleared when ads go off. */
    @Test
    public void bannersShowReloadOnRotationAndClearWhenAdsGoOff() {
        ActivityController<MainActivity> main = launchWithoutLock();
        TestApp.idle();
        FrameLayout listAds = main.get().findViewById(R.id.ad_container);
        assertBanner(listAds);
        View first = listAds.getChildAt(0);

        // Adding the landscape qualifier and applying it must leave one AdView in the container,
        // but a different one than before rotation.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        TestApp.idle();
        assertBanner(listAds);
        assertNotSame(first, listAds.getChildAt(0));

        // The share action opens the editor and the guide tip opens settings, and each must show
        // its own banner.
        main.get().findViewById(R.id.action_share).performClick();
        NoteActivity note = TestApp.next(main.get(), NoteActivity.class).get();
        TestApp.idle();
        assertBanner(note.findViewById(R.id.ad_container));

        main.get().findViewById(R.id.guide_tip).performClick();
        SettingsActivity settings = TestApp.next(main.get(), SettingsActivity.class).get();
        TestApp.idle();
        FrameLayout settingsAds = settings.findViewById(R.id.ad_container);
        assertBanner(settingsAds);

        // A hide-ads purchase turns ads off.
        ConnectionState.addPurchase("inapp", "hide_ads", System.currentTimeMillis());
        // After the resume, show_ads is polled until false, the value BillingHelper.handlePurchase
        // writes for a hide_ads purchase; then the list's container must be empty and gone, and
        // the settings one empty.
        main.pause().resume();
        waitFor(() -> !prefs.isShowAds());
        TestApp.idle();
        assertEquals(0, listAds.getChildCount());
        assertEquals(View.GONE, listAds.getVisibility());
        assertEquals(0, settingsAds.getChildCount());
    }

    /** Job 2: on the lock screen a loaded banner hides the app's icon and name until unlock. */
    @Test
    public void lockScreenBannerHidesIconAndNameUntilUnlock() throws Exception {
        prefs.setShowAdsGuideTip(false);
        // With a password set, launching the list leads to the lock screen, whose banner is
        // checked first.
        setPassword("secret");
        ActivityController<MainActivity> main = TestApp.launch(MainActivity.class);
        LockActivity lock = TestApp.next(main.get(), LockActivity.class).get();
        TestApp.idle();
        assertBanner(lock.findViewById(R.id.ad_container));
        assertEquals(View.INVISIBLE, lock.appIcon.getVisibility());
        assertEquals(View.INVISIBLE, lock.appName.getVisibility());

        // Entering the stored password and clicking the tip unlocks; the banner is removed and the
        // icon and name become visible again.
        lock.lockView.passwordEditText.setText("secret");
        lock.findViewById(R.id.set_password_guide_tip).performClick();
        assertEquals(0, ((FrameLayout) lock.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(View.VISIBLE, lock.appIcon.getVisibility());
        assertEquals(View.VISIBLE, lock.appName.getVisibility());
    }

    /** Job 3: an interstitial after the third save that keeps the editor open, and after a delete. */
    @Test
    public void interstitialsAfterThirdSaveAndAfterDelete() {
        ActivityController<MainActivity> main = launchWithoutLock();
        MainActivity list = main.get();

        // A note is created first: the editor's back press opens the exit dialog, whose positive
        // button saves, and the result is passed back so the list shows a row.
        list.findViewById(R.id.action_share).performClick();
        NoteActivity note = TestApp.next(list, NoteActivity.class).get();
        note.titleEdit.setText("title");
        note.contentEdit.setText("text");
        note.onBackPressed();
        note.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        TestApp.returnResult(list, note);
        waitFor(() -> list.noteList.getChildCount() > 0);

        list.noteList.getChildAt(0).performClick();
        note = TestApp.next(list, NoteActivity.class).get();
        // The editor already holds a loaded interstitial before any save.
        Object loaded = note.interstitialAdManager.ad;
        assertNotNull(loaded);
        for (int i = 1; i <= 3; i++) {
            note.contentEdit.setText("text " + i);
            note.saveButton.performClick();
            TestApp.idle();
            // adDismissed stays false after saves 1 and 2 and becomes true only at save 3, once
            // the interstitial was shown and closed.
            assertEquals(i == 3, note.adDismissed);
        }
        // After showing, the manager holds a newly loaded ad, not the one that was shown.
        assertNotNull(note.interstitialAdManager.ad);
        assertNotSame(loaded, note.interstitialAdManager.ad);
        note.onBackPressed();
        TestApp.returnResult(list, note);

        loaded = list.interstitialAdManager.ad;
        waitFor(() -> list.noteList.getChildCount() > 0);
        // A long click selects the row, the selection bar leads to the delete dialog, and its
        // positive button deletes; the list's interstitial then shows and is replaced.
        list.noteList.getChildAt(0).performLongClick();
        list.findViewById(R.id.selection_count_layout).performClick();
        list.activeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adDismissed);
        assertNotNull(list.interstitialAdManager.ad);
        assertNotSame(loaded, list.interstitialAdManager.ad);
    }

    /** Job 4: the app-open ad counts three opens, then shows on the list or on the way to the lock. */
    @Test
    public void appOpenAdCountsThreeOpensThenShowsOnTheListOrTheLock() throws Exception {
        ActivityController<MainActivity> main = launchWithoutLock();
        // The launch and two returns give a count of 3 with no ad loaded yet; the fourth return
        // loads one, and the fifth shows it and leaves a different one.
        toBackAndFront(main);
        toBackAndFront(main);
        assertEquals(3, prefs.getIntSetting("open_app_count_for_open_ads"));
        assertNull(app.appOpenAdManager.ad);
        toBackAndFront(main);
        Object loaded = app.appOpenAdManager.ad;
        assertNotNull(loaded);
        toBackAndFront(main);
        assertNotSame(loaded, app.appOpenAdManager.ad);

        loaded = app.appOpenAdManager.ad;
        // With a password set, returning leaves the ad unshown on the list; it is shown on the way
        // to the lock screen, after which a new one is held.
        setPassword("secret");
        toBackAndFront(main);
        assertSame(loaded, app.appOpenAdManager.ad);
        TestApp.next(main.get(), LockActivity.class);
        assertNotSame(loaded, app.appOpenAdManager.ad);
    }

    /** A loaded app-open ad serves only in the orientation it was loaded in, for under four hours. */
    @Test
    public void appOpenAdServesInItsOrientationForUnderFourHours() {
        launchWithoutLock();
        AppOpenAdManager manager = app.appOpenAdManager;
        manager.loadAd(app);
        assertTrue(manager.isAdAvailable(app));
        // An ad loaded four hours less one minute ago (14,400,000 minus 60,000 ms) still counts;
        // at exactly four hours it does not.
        manager.loadTime = System.currentTimeMillis() - 14_400_000L + 60_000L;
        assertTrue(manager.isAdAvailable(app));
        manager.loadTime = System.currentTimeMillis() - 14_400_000L;
        assertFalse(manager.isAdAvailable(app));
        // A fresh load time isolates the orientation, so switching to landscape alone makes the ad
        // unavailable.
        manager.loadTime = System.currentTimeMillis();
        RuntimeEnvironment.setQualifiers("+land");
        assertFalse(manager.isAdAvailable(app));
    }

    /** An upgrade from 4 or 5 turns only the tip on, from 6 on nothing; a downgrade keeps the version. */
    @Test
    public void upgradesTurnOnOnlyWhatTheirVersionLacked() {
        // Both flags start off, so each assertion sees only what onCreate turns on: version 5 gets
        // the tip but not ads.
        prefs.putSetting("show_ads", "false");
        prefs.setShowAdsGuideTip(false);
        prefs.putSetting("version_code", "5");
        app.onCreate();
        assertEquals(11, prefs.getIntSetting("version_code"));
        assertFalse(prefs.isShowAds());
        assertTrue(prefs.isShowAdsGuideTip());

        prefs.setShowAdsGuideTip(false);
        prefs.putSetting("version_code", "6");
        app.onCreate();
        assertEquals(11, prefs.getIntSetting("version_code"));
        assertFalse(prefs.isShowAdsGuideTip());

        // A stored version above 11 is kept, not lowered to 11.
        prefs.putSetting("version_code", "12");
        app.onCreate();
        assertEquals(12, prefs.getIntSetting("version_code"));
    }

    /** Job 5: the ads guide tip shows once, then is cleared. */
    @Test
    public void adsGuideTipShowsOnce() {
        ActivityController<MainActivity> main = launchWithoutLock();
        TestApp.idle();
        // Exactly one toast appears, with the ads guide tip text, and the tip flag is cleared once
        // it has shown.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.ads_guide_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isShowAdsGuideTip());

        // Opening the editor afterwards shows no further toast, so the count stays at 1.
        main.get().findViewById(R.id.action_share).performClick();
        TestApp.next(main.get(), NoteActivity.class);
        TestApp.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private ActivityController<MainActivity> launchWithoutLock() {
        // Lock type 0 lets the list open without the lock screen.
        prefs.putSetting("lock_pass_type", "0");
        return TestApp.launch(MainActivity.class);
    }

    /** A password lock, stored as the lock settings store it. */
    private void setPassword(String password) throws Exception {
        // The stored value is the fixed check text encrypted with a cipher built from the
        // password; type 3 selects the password lock.
        prefs.putSetting("lock_pass_data",
                CipherManager.create(password).encryptString("secure_note_cipher_plain_text"));
        prefs.putSetting("lock_pass_type", "3");
    }


    private static void toBackAndFront(ActivityController<?> controller) {
        // One trip to the background and back, idling after each half; the app-open test counts
        // each trip as an open.
        controller.pause().stop();
        TestApp.idle();
        controller.restart().resume();
        TestApp.idle();
    }

    private static void assertBanner(FrameLayout container) {
        // Exactly one child, which must be an AdView, in a visible container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of idling plus a 10 ms park, about five seconds in all, before the
        // final assert reports the condition's last value.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            TestApp.idle();
            LockSupport.parkNanos(10_000_000L);
        }
        assertTrue(condition.getAsBoolean());
    }
}
