/*
 * Handles clicks on the settings screen, chosen by action: 0 goes back, 1 opens lock settings to
 * change the lock, 2 switches device admin on or off, 3 calls PlayStoreUtils.openAppStore, and any
 * other value switches the show_ads setting or offers the hide-ads purchase. Purchase state and
 * stored settings come from the activity's prefs, and prices come from its productList.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.text.TextUtils;
import android.view.View;

import app.tasks.ListEntry;
import app.admin.DeviceAdminController;
import app.helper.PlayStoreUtils;
import app.tasks.MessageMaker;
import billing.BillingHelper;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity s = activity;
        switch (action) {
            case 0: {
                s.onBackPressed();
                break;
            }
            case 1: {
                // Passing false sends is_first_setting as false, which BaseLockActivity's
                // onActivityResult later treats as unlocked when a lock pass is stored.
                s.openLockSettings(false);
                break;
            }
            case 2: {
                DeviceAdminController c = s.adminHelper;
                DevicePolicyManager policyManager = c.policyManager;
                ComponentName adminComponent = c.adminComponent;
                // An active admin is deactivated and the switch is unchecked at once. Activation
                // needs the purchase: without it, the purchase flow for the first feature id
                // starts instead.
                if (policyManager.isAdminActive(adminComponent)) {
                    s.adminHelper.deactivateAdmin();
                    s.adminSwitch.setChecked(false);
                } else {
                    if (!s.prefs.isPurchasedPreventUninstall()) {
                        SettingsActivity.startPurchase(
                                s,
                                (String) BillingHelper.featureIds.get(0));
                    } else {
                        s.adminHelper.requestActivation(s);
                    }
                }
                break;
            }
            case 3: {
                PlayStoreUtils.openAppStore(s.instance);
                break;
            }
            default: {
                // The ads setting has three outcomes: ads off turns them on; ads on without the
                // hide-ads purchase offers that purchase; ads on with the purchase turns them off.
                if (s.prefs.isShowAds()) {
                    if (!s.prefs.isPurchasedHideAds()) {
                        Dialog dialog = s.dialog;
                        // A dialog that is already showing blocks a second offer.
                        if (dialog == null || !dialog.isShowing()) {
                            String id = (String) BillingHelper.featureIds.get(1);
                            String price = null;
                            // The price comes from the first loaded product whose productId equals the
                            // second feature id and whose getPriceInfo() is non-null. With no products or no
                            // match, price stays null and only a message is shown.
                            if (s.productList != null) {
                                for (Object item : s.productList) {
                                    ListEntry entry = (ListEntry) item;
                                    if (entry != null && id.equals(entry.productId) &&
                                            entry.getPriceInfo() != null) {
                                        price = entry.getPriceInfo().formattedPrice;
                                        break;
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(price)) {
                                MessageMaker
                                        .make(0, s.instance, s.instance.getResources()
                                                          .getString(R.string.no_price_known))
                                        .show();
                            } else {
                                // The new dialog is kept in s.dialog so the isShowing check above
                                // sees it on the next click; the message is formatted with the
                                // price and the number 30.
                                s.dialog = new AlertDialog
                                                   .Builder(s.instance)
                                                   .setTitle(
                                                           s.instance.getString(R.string.hide_ads_title))
                                                   .setMessage(
                                                           String.format(
                                                                   s.instance.getString(
                                                                            R.string.hide_ads_offer),
                                                                   price,
                                                                   30))
                                                   .setPositiveButton(
                                                           R.string.yes,
                                                           new DialogClickListener(
                                                                   2,
                                                                   s))
                                                   .setNegativeButton(
                                                           R.string.no,
                                                           new DismissClickListener(
                                                                   3))
                                                   .create();
                                s.dialog.show();
                            }
                        }
                    } else {
                        // With the purchase, ads are turned off and the stored value becomes the
                        // text "false".
                        s.autoLockSwitch.setChecked(false);
                        s.prefs.putSetting("show_ads", Boolean.toString(false));
                    }
                } else {
                    // Turning ads back on also turns off the guide tip and checks Play services
                    // before storing "true".
                    s.autoLockSwitch.setChecked(true);
                    s.prefs.setShowAdsGuideTip(false);
                    PlayStoreUtils.checkPlayServices(s.instance, true);
                    s.prefs.putSetting("show_ads", Boolean.toString(true));
                }
                break;
            }
        }
    }
}
