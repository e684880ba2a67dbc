package app.listeners;

import android.os.Bundle;

import util.Logger;
import app.tasks.BillingStateListener;
import billing.BillingHelper;
import dev.soldavo.android.securenote.ui.MainActivity;

/**
 * Creates the note loaders and logs billing connection events for MainActivity.
 */
public final class MainLoaderCallbacks implements BillingStateListener, h0.j_2 {
    public final MainActivity activity;

    public MainLoaderCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Id 1 builds the update loader, id 2 the search loader, and other ids return null. For ids 1
     * and 2 the bundle must not be null.
     */
    public T.b_2 a(int id, Bundle bundle) {
        MainActivity activity = this.activity;
        if (id == 1) {
            // A missing key reads as false here, and a missing query as null.
            boolean isOnCreate = bundle.getBoolean("is_on_create");
            boolean isSilentUpdate = bundle.getBoolean("is_silent_update");
            int flags = MainActivity.NO_FLAGS;
            Logger.info("MainActivity: onCreateLoader: UpdateNotesTaskLoader:" + isOnCreate + "," + isSilentUpdate);
            // handlePreExecute runs before the loader is constructed.
            MainActivity.handlePreExecute(activity, id, bundle);
            return new UpdateNotesLoader(activity.hostActivity, activity.messageHandler, activity.noteStore, activity.prefs, isOnCreate, isSilentUpdate);
        } else if (id != 2) {
            return null;
        } else {
            String searchQuery = bundle.getString("search_query");
            int flags2 = MainActivity.NO_FLAGS;
            Logger.info("MainActivity: onCreateLoader: SearchNotesTaskLoader:" + searchQuery);
            MainActivity.handlePreExecute(activity, id, bundle);
            return new SearchNotesLoader(activity.hostActivity, activity.noteStore, searchQuery);
        }
    }

    @Override
    public void onServiceDisconnected() {
        StringBuilder boolBuilder = new StringBuilder("MainActivity: ");
        int flags = MainActivity.NO_FLAGS;
        // This only logs whether billingHelper is null; nothing reconnects here.
        Logger.warn(boolBuilder.append(BillingHelper.TAG).append("onBillingServiceDisconnected: ").append(this.activity.billingHelper == null).toString());
    }

    @Override
    public void onSetupFinished(C0.h_2 billingResult) {
        StringBuilder boolBuilder = new StringBuilder("MainActivity: ");
        int flags = MainActivity.NO_FLAGS;
        StringBuilder sb = boolBuilder.append(BillingHelper.TAG).append("onBillingSetupFinished: ");
        MainActivity activity = this.activity;
        Logger.info(sb.append(activity.billingHelper == null).append(",").append(billingResult.a).append(", ").append(billingResult.b).toString());
        // Purchases are rechecked only when billingResult.a is 0.
        if (billingResult.a == 0) {
            try {
                BillingHelper billingHelper = activity.billingHelper;
                if (billingHelper != null) {
                    // "inapp" is checked before "subs", each with a different flag. An exception
                    // is logged and swallowed, and a failure in the first skips the second.
                    billingHelper.recheckPurchases("inapp", true, null);
                    billingHelper.recheckPurchases("subs", false, null);
                }
            } catch (Exception exception) {
                int flags1 = MainActivity.NO_FLAGS;
                Logger.warn("MainActivity: " + BillingHelper.TAG + "onBillingSetupFinished: recheckPurchases: " + exception);
            }
        }
    }
}
