package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobParameters;
import android.os.PersistableBundle;
import android.view.View;

import app.compat.CompatDelegate;
import app.lock.CipherManager;
import app.tasks.ConnectionState;
import app.tasks.ListEntry;
import app.tasks.OfferDetails;
import app.tasks.PricingPhase;

import billing.BillingHelper;

import com.android.billingclient.api.Purchase;

import dev.soldavo.android.securenote.billing.BillingActivity;
import dev.soldavo.android.securenote.billing.BillingJobService;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.Logger;

/**
 * Purchases and donations through BillingHelper and the Play Billing stand-in. The store
 * holds only what each test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private CompatDelegate prefs;

    @Before
    public void setUp() {
        ConnectionState.clear();
        CipherManager.clearInstance();
        prefs = TestApp.prefs();
        prefs.putSetting("lock_pass_type", "0");
    }

    @After
    public void tearDown() {
        ConnectionState.clear();
    }

    /** Job 1: the settings' helper connects, hands the feature products to its ProductListCallback
     * and records what is owned: a feature acknowledged, a donation consumed. */
    @Test
    public void helperLoadsProductsAndRecordsOwnedPurchases() {
        MainActivity main = TestApp.launch(MainActivity.class).get();
        feature("prevent_uninstall");
        feature("hide_ads");
        Purchase guard = ConnectionState.addPurchase("inapp", "prevent_uninstall", now());
        ConnectionState.addPurchase("inapp", "donate_2", now());
        main.findViewById(R.id.guide_tip).performClick();
        SettingsActivity settings = TestApp.next(main, SettingsActivity.class).get();

        assertEquals(2, settings.productList.size());
        assertTrue(prefs.isPurchasedPreventUninstall());
        assertFalse(prefs.isPurchasedHideAds());
        assertEquals("true", prefs.getSetting("purchased_donate"));
        assertTrue(guard.isAcknowledged());
        assertEquals(Arrays.asList("prevent_uninstall"), owned("inapp"));
    }

    /** Job 2: the donate bar opens the donate screen: a progress until the products arrive, then
     * each price on its button; a button buys its product. */
    @Test
    public void donateBarOpensDonateScreenWithPrices() {
        prefs.putSetting("show_donate_tip", "true");
        MainActivity main = TestApp.launch(MainActivity.class).get();
        ConnectionState.addProduct(new ListEntry("donate_1", "inapp", "Small", "$1", null));
        ConnectionState.addProduct(new ListEntry("donate_4", "inapp", "Love", "$4", null));
        ConnectionState.addProduct(new ListEntry("donate_sub_1", "subs", "Monthly", null, Arrays.asList(
                new OfferDetails("offer", Arrays.asList(new PricingPhase("$2", "P1M"))))));
        Purchase monthly = ConnectionState.addPurchase("subs", "donate_sub_2", now());
        main.donateBar.performClick();
        BillingActivity donate = Robolectric.buildActivity(BillingActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume().get();
        assertEquals(View.VISIBLE, donate.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, donate.overlay.getVisibility());

        TestApp.idle();
        assertEquals(View.INVISIBLE, donate.progressBar.getVisibility());
        assertEquals(View.VISIBLE, donate.overlay.getVisibility());
        assertEquals("$1", donate.buttons[0].getText().toString());
        assertEquals("$4", donate.primaryButton.getText().toString());
        assertEquals("$2 / month", donate.otherButtons[0].getText().toString());
        // queryAllPurchases on resume asked for both types: the subscription is recorded.
        assertEquals("true", prefs.getSetting("purchased_donate"));
        assertTrue(monthly.isAcknowledged());

        donate.primaryButton.performClick();
        TestApp.idle();
        assertTrue(logged("BillingActivity: BillingHelper: launchPurchaseFlow: donate_4, res=0"));
    }

    /** Job 3: the settings' purchase waits on a thread under a progress for the product list,
     * then launches the flow. */
    @Test
    public void settingsPurchaseWaitsForProductsThenLaunches() throws Exception {
        feature("prevent_uninstall");
        SettingsActivity settings = openSettingsBeforeProducts();
        settings.findViewById(R.id.settings_lock_pass_title).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(shadowOf(progress).isCancelable());
        assertFalse(logged("launchPurchaseFlow"));

        waitForLog("SettingsActivity: BillingHelper: launchPurchaseFlow: prevent_uninstall, res=0");
        TestApp.idle();
        assertFalse(progress.isShowing());
    }

    /** Job 4: the list rechecks when billing connects on resume (a refund clears its flag, a
     * recent hide-ads purchase stays) and closes billing on pause. */
    @Test
    public void listRechecksOnResumeAndClosesOnPause() {
        prefs.putSetting("is_purchased_prevent_uninstall", "true");
        Purchase noAds = ConnectionState.addPurchase("inapp", "hide_ads", now() - DAY);
        ActivityController<MainActivity> list = TestApp.launch(MainActivity.class);
        assertFalse(prefs.isPurchasedPreventUninstall());
        assertTrue(prefs.isPurchasedHideAds());
        assertTrue(noAds.isAcknowledged());

        BillingHelper helper = list.get().billingHelper;
        list.pause();
        assertNull(list.get().billingHelper);
        assertFalse(helper.connection.isReady());
        list.resume();
        TestApp.idle();
        assertTrue(prefs.isPurchasedHideAds());
        assertEquals(Arrays.asList("hide_ads"), owned("inapp"));
    }

    /** Job 5: the billing job consumes the donations waiting to be consumed and finishes. */
    @Test
    public void billingJobConsumesWaitingDonationsAndFinishes() {
        ConnectionState.addPurchase("inapp", "donate_1", now());
        ConnectionState.addPurchase("inapp", "prevent_uninstall", now());
        ServiceController<BillingJobService> job = Robolectric.buildService(BillingJobService.class);
        BillingJobService service = job.create().get();
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("consume_total", 1);
        assertTrue(service.onStartJob(new JobParameters(null, null, 1, extras, null, null, 0,
                false, false, false, null, null, null)));
        ShadowLooper jobThread = shadowOf(service.handlerThread.getLooper());
        jobThread.idle();
        TestApp.idle();
        jobThread.idle();

        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(Arrays.asList("prevent_uninstall"), owned("inapp"));
        job.destroy();
    }

    /** A hide-ads purchase older than 30 days is consumed; the next recheck finds it gone. */
    @Test
    public void hideAdsOlderThanThirtyDaysLapses() {
        ConnectionState.addPurchase("inapp", "hide_ads", now() - 31 * DAY);
        ActivityController<MainActivity> list = TestApp.launch(MainActivity.class);
        assertTrue(prefs.isPurchasedHideAds());
        assertTrue(owned("inapp").isEmpty());

        list.pause().resume();
        TestApp.idle();
        assertFalse(prefs.isPurchasedHideAds());
    }

    /** With no products the donate screen says so and closes itself. */
    @Test
    public void donateScreenWithoutProductsClosesItself() {
        prefs.putSetting("show_donate_tip", "true");
        MainActivity main = TestApp.launch(MainActivity.class).get();
        main.donateBar.performClick();
        BillingActivity donate = TestApp.next(main, BillingActivity.class).get();
        assertTrue(donate.isFinishing());
        assertEquals(donate.getString(R.string.err_loading_product_list),
                ShadowToast.getTextOfLatestToast());
    }

    /** Cancelling the settings' progress ends the wait: the products arrive, nothing launches. */
    @Test
    public void cancelledPurchaseWaitLaunchesNothing() throws Exception {
        feature("prevent_uninstall");
        SettingsActivity settings = openSettingsBeforeProducts();
        settings.findViewById(R.id.settings_lock_pass_title).performClick();
        // The user cancels before billing's answers are handled on the main thread.
        Dialog progress = settings.billing.dialog;
        shadowOf(progress).getOnCancelListener().onCancel(progress);
        waitForLog("SettingsActivity: startPurchase: cancelled");
        TestApp.idle();
        assertTrue(settings.productsLoaded);
        assertFalse(logged("launchPurchaseFlow"));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void feature(String id) {
        ConnectionState.addProduct(new ListEntry(id, "inapp", id, "$3", null));
    }

    /** The list's guide tip opens the settings, resumed before billing has answered. */
    private static SettingsActivity openSettingsBeforeProducts() {
        MainActivity main = TestApp.launch(MainActivity.class).get();
        main.findViewById(R.id.guide_tip).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume().get();
        assertFalse(settings.productsLoaded);
        return settings;
    }

    /** The product ids of type the store still lists as owned, asked as the app asks. */
    private static List<String> owned(String type) {
        BillingHelper store = new BillingHelper(RuntimeEnvironment.getApplication(), "Test: ", null);
        store.startConnection(null, null, null, null);
        List<String> ids = new ArrayList<>();
        store.connection.queryPurchases(type, (result, purchases) -> {
            for (Object purchase : purchases) {
                ids.add(BillingHelper.getProductId((Purchase) purchase));
            }
        });
        TestApp.idle();
        store.endConnection();
        return ids;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Logger.TAG.equals(item.tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread until text is logged, while the app's own threads go on. */
    private static void waitForLog(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !logged(text); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        if (!logged(text)) {
            fail("not logged: " + text);
        }
    }
}
