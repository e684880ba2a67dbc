/*
 * Runs the settings screen for lock type, device-admin uninstall protection, a switch row and
 * in-app purchases, with screenshots blocked and a banner ad. onCreate wires the rows to
 * SettingsClickListener, fills the lock-type and admin views, registers a preference observer and
 * starts a BillingHelper connection. The callbacks onProductsLoaded and onProductsFailed fill
 * productList and set productsLoaded. startPurchase checks that flag to either call launchPurchase
 * at once or start a loader thread behind a cancellable progress. Results for requests 102 and 103
 * refresh the views, and onBackPressed hands lockedNotesChanged and lockNeeded back to the caller.
 */
package dev.soldavo.android.securenote.ui;

import app.admin.DeviceAdminController;

import app.ads.BannerAdHolder;

import app.adconfig.AdsInitializer;

import billing.BillingHelper;
import billing.ProductListCallback;

import app.compat.ProgressController;

import app.fragment.ProgressCancelListener;

import app.helper.ProviderUris;

import app.listeners.BaseLockActivity;
import app.listeners.PreferenceObserver;
import app.listeners.SettingsClickListener;

import util.Logger;

import app.runnables.AdLoadTask;

import app.tasks.DelayedTask;
import app.tasks.MessageMaker;

import app.tasks.ConnectionState;
import app.tasks.ListEntry;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import dev.soldavo.android.securenote.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsActivity extends BaseLockActivity
        implements ProductListCallback {
    /**
     * Passed to setResult in onBackPressed. 0 equals Android's RESULT_CANCELED, so the flags
     * travel in the intent extras.
     */
    public static final int DEFAULT_STATE;

    // Handler
    public Handler handler;

    // Instance
    public SettingsActivity instance;

    // Billing
    public ProgressController billing;

    /**
     * Supplies the policy manager and admin component that updateAdminSwitch queries.
     */
    public DeviceAdminController adminHelper;

    public BillingHelper billingHelper;

    public TextView summaryText, lockTypeText;

    public Switch autoLockSwitch, adminSwitch;

    public BannerAdHolder bannerAdHolder;

    public AlertDialog dialog;

    // Product list
    public volatile ArrayList productList;

    /**
     * Like productList, this is volatile so that a write on one thread is seen by reads on any
     * other. It is true once a product load attempt has ended, whether by success, failure, an
     * init exception or stopBillingHelper. It is not a success flag, because productList may still
     * be null, and startPurchase uses it only to decide whether to wait.
     */
    public volatile boolean productsLoaded;

    /**
     * Filled from the result of request 102 and returned as is_needed_to_reload on back.
     */
    public boolean lockedNotesChanged;

    public PreferenceObserver observer;

    static {
        DEFAULT_STATE = 0;
    }

    public SettingsActivity() {
        productsLoaded = false;
        lockedNotesChanged = false;

        observer = new PreferenceObserver(this, new Handler(), 2);
    }

    /**
     * onCreate(Bundle)
     *
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disallow screenshot
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_settings);

        Logger.info(
                "SettingsActivity: onCreate");

        instance = this;

        // Bound explicitly to the main looper, so tasks posted to it run on the UI thread
        // whichever thread posts them.
        handler = new Handler(getMainLooper());

        // billing is the ProgressController whose show and dismiss bracket each purchase attempt,
        // and launchPurchase posts its delayed task to this controller's handler.
        billing = new ProgressController(this);

        adminHelper = new DeviceAdminController(this);

        findViewById(R.id.settings_back_image).setOnClickListener(
                new SettingsClickListener(this, 0));

        lockTypeText = findViewById(R.id.settings_lock_theme_summary);

        TextView titleText = findViewById(R.id.settings_admin_title);
        adminSwitch = findViewById(R.id.settings_admin_switch);

        summaryText = findViewById(R.id.settings_admin_note);

        // The values 8 and 0 are View.GONE and View.VISIBLE, so the admin note is hidden once the
        // prevent-uninstall purchase is recorded.
        if (prefs.isPurchasedPreventUninstall()) {
            summaryText.setVisibility(8);
        } else {
            summaryText.setVisibility(0);
        }

        summaryText.setAlpha(0.8F);
        titleText.setText(R.string.prevent_uninstall_app);

        findViewById(R.id.settings_lock_theme_background).setOnClickListener(
                new SettingsClickListener(this, 1));
        findViewById(R.id.settings_lock_pass_title).setOnClickListener(
                new SettingsClickListener(this, 2));

        findViewById(R.id.settings_admin_background).setOnClickListener(
                new SettingsClickListener(this, 3));

        autoLockSwitch = findViewById(R.id.settings_auto_lock_switch);
        findViewById(R.id.settings_auto_lock_background)
            .setOnClickListener(new SettingsClickListener(this, 4));

        // Update content
        updateLockTypeText();
        // Both are refreshed again later: the lock type text after request 102, and the admin
        // switch in onResume and after request 103.
        updateAdminSwitch();

        // Register changes in preference db
        instance
            .getContentResolver()
            .registerContentObserver(ProviderUris.PREFERENCE_URI, true, observer);

        // Initialize billing helper
        initBillingHelper();

        // Ads
        bannerAdHolder = new BannerAdHolder(null);

        // This one ads decision sets the checked state of autoLockSwitch and also decides the
        // banner load.
        boolean shouldShowAds = AdsInitializer.shouldShowAds(prefs);

        autoLockSwitch.setChecked(shouldShowAds);

        bannerAdHolder.loadBanner(this, shouldShowAds);

        if (prefs.isShowAdsGuideTip()) {
            MessageMaker
                .make(Toast.LENGTH_LONG,
                    instance,
                    instance.getString(R.string.show_ads_guide_info))
                .show();

            prefs.setShowAdsGuideTip(false);
        }
    }

    /**
     * onDestroy()
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.info("SettingsActivity: onDestroy");

        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        // The progress display is closed before billing is stopped, so no progress is left open
        // for a connection that is ending.
        if (billing != null) {
            billing.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // stopBillingHelper catches its own exceptions, so bannerAdHolder.clear still runs.
        stopBillingHelper();

        if (bannerAdHolder != null) {
            bannerAdHolder.clear();
        }
    }

    /**
     * onConfigurationChanged(Configuration)
     *
     * @param newConfig
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The banner is reloaded only when the orientation differs from the one the holder
        // recorded and a banner had loaded, using the ads setting read at this moment.
        if (bannerAdHolder != null
                && bannerAdHolder.orientation != newConfig.orientation) {
            Logger.info("SettingsActivity: onConfigurationChanged");

            if (bannerAdHolder.loaded) {
                bannerAdHolder.loadBanner(this, prefs.isShowAds());
            }
        }
    }

    /**
     * initBillingHelper
     */
    public final void initBillingHelper() {
        // With no feature ids configured, nothing is reset and no connection is made, so
        // productList and productsLoaded keep their current values.
        if (BillingHelper.featureIds.size() < 1) {
            return;
        }

        try {
            // Clearing the list and flag first means startPurchase waits for this new connection's
            // callback rather than using an old list.
            productList = null;
            productsLoaded = false;

            billingHelper = new BillingHelper(instance,
                "SettingsActivity: ", this);
            billingHelper.startConnection(
                    BillingHelper.featureParams, null, null,
                    this);
        } catch (Exception exception) {
            // An exception marks loading as finished with productList null, so a later
            // launchPurchase shows the cannot-purchase message and retries the connection.
            productsLoaded = true;
            Logger.error("SettingsActivity: initBillingHelper: "
                + exception);
        }
    }

    /**
     * onProductsFailed()
     */
    @Override
    public final void onProductsFailed() {
        // Failure leaves the same state as an init exception: finished, with no list.
        Logger.info("SettingsActivity: onFinishActivityNeeded");

        productList = null;
        productsLoaded = true;
    }

    /**
     * onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        Logger.info("SettingsActivity: onResume");

        // Admin state is re-read on every resume, so a change made in system settings shows when
        // the user returns.
        updateAdminSwitch();

        try {
            boolean serviceConnected = false;
            // Purchases are rechecked here only when the connection reports ready. Before that
            // point, onProductsLoaded does the recheck once products arrive.
            if (billingHelper != null) {
                ConnectionState billingClient = billingHelper.connection;
                if (billingClient != null && billingClient.isReady()) {
                    serviceConnected = true;
                }
            }

            if (serviceConnected) {
                billingHelper.recheckPurchases(
                        "inapp", true, null);
                billingHelper.recheckPurchases(
                        "subs", false, null);
            }
        } catch (Exception exception) {
            Logger.error("SettingsActivity: onResume: recheckPurchases: "
                    + exception);
        }
    }

    /**
     * onActivityResult(int, int, Intent)
     *
     * @param request
     * @param result
     * @param data
     */
    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        Logger.info("SettingsActivity: onActivityResult: " + request + ", "
                + result + ", " + (data == null));

        // Request 102 always refreshes the lock type text. Non-null data also marks the screen
        // unlocked, clears lockNeeded and reads the flag, defaulting to false.
        if (request == 102) {
            updateLockTypeText();

            if (data != null) {
                unlocked = true;
                lockNeeded = false;

                lockedNotesChanged = data
                    .getBooleanExtra("is_changed_locked_notes", false);
                Logger.info("SettingsActivity: onActivityResult: "
                        + "changed_locked_notes = " + lockedNotesChanged);
            }
        } else if (request == 103) {
            // The admin switch is refreshed whatever the result.
            if (result == RESULT_OK) {
                unlocked = true;
            }

            updateAdminSwitch();
        } else {
            // Request codes other than 102 and 103 are left to the base class.
            super.onActivityResult(request, result, data);
        }
    }

    /**
     * onBackPressed()
     */
    @Override
    public final void onBackPressed() {
        // Both flags go back with result code 0. lockNeeded is an inherited field that a request
        // 102 result with data sets to false.
        Intent intent = new Intent();
        intent.putExtra("is_needed_to_reload", lockedNotesChanged);
        intent.putExtra("is_needed_to_lock", lockNeeded);
        setResult(DEFAULT_STATE, intent);
        Logger.info("SettingsActivity: onBackPressed: "
                + lockedNotesChanged + ", " + lockedNotesChanged + ", "
                + lockNeeded);

        super.onBackPressed();
    }

    /**
     * Both paths show a cancellable preparing progress. When products are loaded, the purchase
     * launches at once. Otherwise an AdLoadTask runs on a new thread, and the
     * ProgressCancelListener is given that thread when the progress is shown.
     */
    public static void startPurchase(final SettingsActivity activity,
            String fid) {
        String message = activity.instance.getString(R.string.progress_preparing);

        if (activity.productsLoaded) {
            Logger.info("SettingsActivity: startPurchase: launchPurchase");

            activity.billing.show(message, true, null);
            activity.launchPurchase(fid);
        } else {
            Thread loadThread = new Thread(new AdLoadTask(activity,
                        10, fid));

            ProgressCancelListener cancelListener
                = new ProgressCancelListener(1,
                        loadThread);

            // The progress is shown before the thread starts, so it is already visible when the
            // loader begins.
            activity.billing.show(message, true, cancelListener);
            loadThread.start();
        }
    }

    /**
     * launchPurchase(): Launch billing flow
     *
     * @param featureId
     */
    public final void launchPurchase(String featureId) {
        boolean launched = false;

        // A null list means loading failed or was stopped. The user is told, the progress is
        // closed, and the connection is rebuilt by stopBillingHelper followed by
        // initBillingHelper. That normally leaves productsLoaded false until the new connection
        // calls back.
        if (productList == null) {
            Logger.info("SettingsActivity: "
                + "launchPurchase: detail list is null");

            MessageMaker
                .make(0,
                    instance,
                    getResources().getString(R.string.cannot_purchase))
                .show();

            billing.dismiss();

            stopBillingHelper();
            initBillingHelper();
            return;
        } else {
            Iterator iterator = productList.iterator();
            while (iterator.hasNext()) {
                ListEntry productDetails = (ListEntry) iterator.next();
                // The first product whose productId equals featureId is used. launched stays false if none
                // matches or billingHelper is null.
                if (featureId.equals(productDetails.productId)) {
                    if (billingHelper != null) {
                        billingHelper.launchPurchaseFlow(this, productDetails);
                        launched = true;
                    }
                    break;
                }
            }
        }

        if (! launched) {
            MessageMaker
                .make(0,
                    instance,
                    getResources().getString(R.string.cannot_purchase))
                .show();
        }

        // The DelayedTask is given the progress controller and posted to its handler: 1000 ms
        // later when a purchase flow was launched, and with no delay otherwise.
        ProgressController progress = billing;
        long delay = 0L;
        if (launched) {
            delay = 1000;
        }

        DelayedTask delayedAction = new DelayedTask(3,
                    progress);
        ((Handler) progress.handler).postDelayed(delayedAction, delay);
    }

    /**
     * stopBillingHelper()
     */
    public final void stopBillingHelper() {
        try {
            // Marks loading as finished with no list before ending the connection. startPurchase
            // then stops waiting, and launchPurchase takes its retry path. billingHelper is set to
            // null, so a second call only resets the two fields.
            productList = null;
            productsLoaded = true;

            if (billingHelper != null) {
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception exception) {
            Logger.error("SettingsActivity: "
                + "stopBillingHelper: " + exception);
        }
    }

    /**
     * onProductsLoaded(ArrayList)
     *
     * @param list
     */
    @Override
    public final void onProductsLoaded(ArrayList list) {
        Logger.info("SettingsActivity: onProductsLoaded:"
                + list.size());

        // The list is assigned before productsLoaded. Because both fields are volatile, any thread
        // that reads the flag as true after this also sees the list.
        productList = list;
        productsLoaded = true;

        try {
            // Purchases are rechecked as soon as products load, for both in-app items and
            // subscriptions. Errors are logged without undoing the loaded state.
            if (billingHelper != null) {
                billingHelper.recheckPurchases(
                        "inapp", true, null);
                billingHelper.recheckPurchases(
                        "subs", false, null);
            }
        } catch (Exception error) {
            Logger.error("SettingsActivity: "
                        + "onProductsLoaded: recheckPurchases: " + error);
        }
    }

    /**
     * onOptionsItemSelected(MenuItem)
     *
     * @param item
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button goes through onBackPressed, so it sets the same result
            // extras as the back key.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * updateLockTypeText()
     */
    public final void updateLockTypeText() {
        int passType = prefs.getLockPassType();
        // Values 1, 2 and 3 have their own labels. Any other value, including 0, is no lock: None.
        if (passType == 1) {
            lockTypeText.setText(R.string.easy_pattern);
        } else if (passType == 2) {
            lockTypeText.setText(R.string.pin);
        } else if (passType == 3) {
            lockTypeText.setText(R.string.easy_password);
        } else {
            lockTypeText.setText(R.string.lock_type_none);
        }
    }

    /**
     * updateAdminSwitch()
     */
    public final void updateAdminSwitch() {
        // Queried from the policy manager on each call rather than cached, so the switch follows
        // changes made outside the app.
        boolean adminActive
            = adminHelper.policyManager.isAdminActive(adminHelper.adminComponent);

        if (adminActive) {
            adminSwitch.setChecked(true);
        } else {
            // An inactive admin also turns off the admin component through setComponentEnabled, as
            // well as unchecking the switch.
            adminSwitch.setChecked(false);
            adminHelper.setComponentEnabled(instance, false);
        }
    }
}
