/*
 * Processes the purchases returned for one purchase type, passing each to
 * BillingHelper.handlePurchase in recheck mode and counting those it accepts. When checkRefunds is
 * set, it also records whether the two feature products in featureIds are still owned and consumes
 * a hide-ads purchase older than 30 days. It then clears the stored flag of any feature not seen.
 * The accepted count goes to the callback, if one was given.
 */
package billing;

import app.tasks.BillingResult;
import app.tasks.PurchasesResponseListener;

import app.compat.CompatDelegate;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.TimeUnit;

import util.Logger;

public final class PurchaseRecheckListener implements PurchasesResponseListener {
    public final BillingHelper owner;
    public final String purchaseType;
    public final boolean checkRefunds;
    public final RecheckResultCallback callback;

    public PurchaseRecheckListener(BillingHelper owner, String purchaseType, boolean checkRefunds, RecheckResultCallback callback) {
        this.owner = owner;
        this.purchaseType = purchaseType;
        this.checkRefunds = checkRefunds;
        this.callback = callback;
    }

    @Override
    public final void onQueryResponse(BillingResult result, List purchases) {
        BillingHelper __owner = owner;

        String prefix = __owner.logPrefix;
        Logger.log(prefix + "recheckPurchases: type=" + purchaseType + ", purchases=" + purchases.size() + ", res=" + result.responseCode);
        int count = 0;
        boolean preventUninstallOk = false;
        boolean hideAdsOk = false;
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase == null) {
                continue;
            }
            // Only purchases for which handlePurchase returns true count toward the total passed
            // to the callback.
            if (__owner.handlePurchase(purchase, true)) {
                count++;
            }
            if (checkRefunds) {
                String id = BillingHelper.getProductId(purchase);
                if (BillingHelper.featureIds.get(0).equals(id)) {
                    preventUninstallOk = true;
                } else if (BillingHelper.featureIds.get(1).equals(id)) {
                    hideAdsOk = true;

                    // Consume the hide-ads purchase once it is older than 30 days.
                    long now = System.currentTimeMillis();
                    // E.g. a purchase made 31 days ago exceeds the 30-day limit of 2,592,000,000
                    // ms and is consumed; one exactly 30 days old is kept, since the test is
                    // strictly greater.
                    long time = purchase.c.optLong("purchaseTime");
                    long during = now - time;
                    long limit = TimeUnit.DAYS.toMillis(30);

                    if (during > limit) {
                        __owner.consumePurchase(purchase);
                    }
                }
            }
        }
        // A feature not seen in this response has its stored flag reset to false, but only if it
        // was set, so each reset logs its refund line once.
        if (checkRefunds) {
            // Reset the flags of features that are no longer among the purchases.
            CompatDelegate pref = __owner.preferences;
            if (!preventUninstallOk && pref.isPurchasedPreventUninstall()) {
                pref.putSetting("is_purchased_prevent_uninstall", Boolean.toString(false));
                Logger.info(prefix + "recheckPurchases: PreventUninstall refunded");
            }
            if (!hideAdsOk && pref.isPurchasedHideAds()) {
                pref.putSetting("is_purchased_hide_ads", Boolean.toString(false));
                Logger.info(prefix + "recheckPurchases: HideAds refunded");
            }
        }
        RecheckResultCallback cb = callback;
        if (cb != null) {
            cb.onRecheckResult(count);
        }
    }
}
