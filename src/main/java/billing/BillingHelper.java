package billing;

import app.compat.CompatDelegate;

import app.tasks.BillingResult;
import app.tasks.BillingStateListener;
import app.tasks.ConnectionState;
import app.tasks.ListEntry;
import app.tasks.OfferDetails;

import C0.p_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import util.Logger;

/**
 * Connects to the billing client, loads the details of the products a screen offers, launches
 * purchases and records the owned ones in the settings: feature 0 is prevent-uninstall, feature 1
 * hide-ads, and any donation sets purchased_donate.
 */
public final class BillingHelper {
    public static final String TAG = "BillingHelper: ";

    public static final ArrayList<String> featureIds
            = new ArrayList<>(Arrays.asList("prevent_uninstall", "hide_ads"));
    public static final QueryProductDetailsParams featureParams
            = new QueryProductDetailsParams("inapp", featureIds);

    // The last in-app id feeds the donate screen's main button.
    public static final ArrayList<String> donateInAppIds
            = new ArrayList<>(Arrays.asList("donate_1", "donate_2", "donate_3", "donate_4"));
    public static final QueryProductDetailsParams donateInAppParams
            = new QueryProductDetailsParams("inapp", donateInAppIds);

    public static final ArrayList<String> donateSubsIds
            = new ArrayList<>(Arrays.asList("donate_sub_1", "donate_sub_2", "donate_sub_3"));
    public static final QueryProductDetailsParams donateSubsParams
            = new QueryProductDetailsParams("subs", donateSubsIds);

    public final Context context;
    public final String logPrefix;
    public final ProductListCallback stateListener;
    public final ArrayList<ListEntry> productList = new ArrayList<>();
    public boolean inAppListDone;
    public boolean subsListDone;
    // -1 until the recheck of that type has answered.
    public int inAppPendingQueries = -1;
    public int subsPendingQueries = -1;
    public final CompatDelegate preferences;
    public ConnectionState connection;

    public BillingHelper(Context context, String logPrefix, ProductListCallback listener) {
        this.context = context;
        this.logPrefix = logPrefix;
        this.stateListener = listener;
        this.preferences = new CompatDelegate(6, context);
    }

    /**
     * Connects; once set up, asks for the details of the given in-app and subscription products (a
     * null params asks for none of that type) and tells billingListener. purchasesListener hears
     * how each purchase flow ends.
     */
    public final void startConnection(QueryProductDetailsParams inAppParams,
            QueryProductDetailsParams subsParams, BillingStateListener billingListener,
            p_2 purchasesListener) {
        productList.clear();
        inAppListDone = inAppParams == null;
        subsListDone = subsParams == null;
        connection = new ConnectionState(context, purchasesListener);
        connection.startConnection(new BillingStateListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Logger.log(logPrefix + TAG + "onBillingSetupFinished: " + result.responseCode
                        + ", " + result.debugMessage);
                // A failed setup ends each asked-for query with that result, so the product
                // listener still hears about it.
                if (inAppParams != null) {
                    queryProductDetails(inAppParams, false, result);
                }
                if (subsParams != null) {
                    queryProductDetails(subsParams, true, result);
                }
                if (billingListener != null) {
                    billingListener.onSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected() {
                Logger.warn(logPrefix + TAG + "onBillingServiceDisconnected");
                if (billingListener != null) {
                    billingListener.onServiceDisconnected();
                }
            }
        });
    }

    private void queryProductDetails(QueryProductDetailsParams params, boolean subs,
            BillingResult setup) {
        ProductDetailsHandler handler = new ProductDetailsHandler(this, subs);
        if (setup.responseCode != 0) {
            handler.handleProductDetails(setup, new ArrayList());
            return;
        }
        connection.queryProductDetails(params, handler::handleProductDetails);
    }

    public final void endConnection() {
        Logger.log(logPrefix + TAG + "endConnection");
        if (connection != null) {
            connection.endConnection();
        }
    }

    /**
     * Asks for the owned purchases of type ("inapp" or "subs") and hands them to a
     * PurchaseRecheckListener.
     */
    public final void recheckPurchases(String type, boolean checkRefunds,
            RecheckResultCallback callback) {
        connection.queryPurchases(type,
                new PurchaseRecheckListener(this, type, checkRefunds, callback));
    }

    /**
     * Rechecks both types without clearing refunded flags; listener gets the handled total once
     * both have answered.
     */
    public final void queryAllPurchases(PurchaseQueryListener listener) {
        inAppPendingQueries = -1;
        subsPendingQueries = -1;
        recheckPurchases("inapp", false, new RecheckCallback(this, listener, 0));
        recheckPurchases("subs", false, new RecheckCallback(this, listener, 1));
    }

    /**
     * Opens the store's purchase flow for product, with the first offer of a subscription.
     */
    public final void launchPurchaseFlow(Activity activity, ListEntry product) {
        String offerToken = null;
        if (product.offers != null && !product.offers.isEmpty()) {
            offerToken = ((OfferDetails) product.offers.get(0)).offerToken;
        }
        BillingResult result = connection.launchBillingFlow(activity, product, offerToken);
        Logger.log(logPrefix + TAG + "launchPurchaseFlow: " + product.productId + ", res="
                + result.responseCode + ", msg=" + result.debugMessage);
    }

    /**
     * Records a completed purchase of a known product in the settings; flags already recorded are
     * not written again. With acknowledge, a donation in-app purchase is consumed so it can be
     * bought again, and any other purchase not yet acknowledged is acknowledged. Returns false for
     * a pending purchase or an unknown product.
     */
    public final boolean handlePurchase(Purchase purchase, boolean acknowledge) {
        String id = getProductId(purchase);
        Logger.log(logPrefix + TAG + "handlePurchase: " + id + ", state="
                + purchase.getPurchaseState() + ", acknowledged=" + purchase.isAcknowledged());
        if (purchase.getPurchaseState() != Purchase.PURCHASED) {
            return false;
        }
        if (featureIds.get(0).equals(id)) {
            if (!preferences.isPurchasedPreventUninstall()) {
                preferences.putSetting("is_purchased_prevent_uninstall", Boolean.toString(true));
            }
        } else if (featureIds.get(1).equals(id)) {
            if (!preferences.isPurchasedHideAds()) {
                preferences.putSetting("is_purchased_hide_ads", Boolean.toString(true));
                preferences.putSetting("show_ads", Boolean.toString(false));
            }
        } else if (donateInAppIds.contains(id) || donateSubsIds.contains(id)) {
            if (!Boolean.parseBoolean(preferences.getSetting("purchased_donate"))) {
                preferences.putSetting("purchased_donate", Boolean.toString(true));
            }
        } else {
            return false;
        }
        if (acknowledge) {
            if (donateInAppIds.contains(id)) {
                consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                connection.acknowledgePurchase(purchase.getPurchaseToken(), result ->
                        Logger.log(logPrefix + TAG + "acknowledgePurchase: " + id + ", res="
                                + result.responseCode + ", msg=" + result.debugMessage));
            }
        }
        return true;
    }

    /**
     * Consumes purchase, after which it is no longer owned.
     */
    public final void consumePurchase(Purchase purchase) {
        String id = getProductId(purchase);
        connection.consume(purchase.getPurchaseToken(), (result, token) ->
                Logger.log(logPrefix + TAG + "consumePurchase: " + id + ", res="
                        + result.responseCode + ", msg=" + result.debugMessage));
    }

    public static String getProductId(Purchase purchase) {
        return purchase.c.optString("productId");
    }
}
