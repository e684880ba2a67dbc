/*
 * Runs background loading and billing setup for MainActivity's note list. onCreateLoader lets the
 * activity prepare, then builds a note-list loader for id 1 or a search loader for id 2 from its
 * bundle. onLoadFinished shows search matches, and pull to refresh reloads the list. When billing
 * setup reports response code 0, purchases of both product types are rechecked.
 */
package app.listeners;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.ItemSelection;

import java.util.ArrayList;

import util.Logger;
import app.tasks.BillingStateListener;
import billing.BillingHelper;
import dev.soldavo.android.securenote.ui.MainActivity;

public final class MainLoaderCallbacks implements BillingStateListener, LoaderManager.LoaderCallbacks<ArrayList<ItemSelection>>, SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public MainLoaderCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    public Loader<ArrayList<ItemSelection>> onCreateLoader(int id, Bundle bundle) {
        // The bundle must not be null here. A missing flag key reads as false.
        if (id == 1) {
            boolean isOnCreate = bundle.getBoolean("is_on_create");
            boolean isSilentUpdate = bundle.getBoolean("is_silent_update");
            Logger.info("MainActivity: onCreateLoader: UpdateNotesTaskLoader:" + isOnCreate + "," + isSilentUpdate);
            MainActivity.handlePreExecute(activity, id, bundle);
            return new UpdateNotesLoader(activity.hostActivity, activity.messageHandler, activity.noteStore, activity.prefs, isOnCreate, isSilentUpdate);
        } else if (id != 2) {
            return null;
        } else {
            // A missing search_query key passes a null query to SearchNotesLoader.
            String searchQuery = bundle.getString("search_query");
            Logger.info("MainActivity: onCreateLoader: SearchNotesTaskLoader:" + searchQuery);
            MainActivity.handlePreExecute(activity, id, bundle);
            return new SearchNotesLoader(activity.hostActivity, activity.noteStore, searchQuery);
        }
    }

    @Override
    public void onServiceDisconnected() {
        StringBuilder boolBuilder = new StringBuilder("MainActivity: ");
        int flags = MainActivity.NO_FLAGS;
        // Only logs whether billingHelper is null at disconnect; nothing here reconnects.
        Logger.warn(boolBuilder.append(BillingHelper.TAG).append("onBillingServiceDisconnected: ").append(this.activity.billingHelper == null).toString());
    }

    @Override
    public void onSetupFinished(app.tasks.BillingResult billingResult) {
        StringBuilder boolBuilder = new StringBuilder("MainActivity: ");
        int flags = MainActivity.NO_FLAGS;
        StringBuilder sb = boolBuilder.append(BillingHelper.TAG).append("onBillingSetupFinished: ");
        MainActivity activity = this.activity;
        Logger.info(sb.append(activity.billingHelper == null).append(",").append(billingResult.responseCode).append(", ").append(billingResult.debugMessage).toString());
        // Purchases are rechecked only when billingResult.responseCode is 0.
        if (billingResult.responseCode == 0) {
            try {
                BillingHelper billingHelper = activity.billingHelper;
                if (billingHelper != null) {
                    // The two product types are rechecked in turn, each with its own boolean
                    // argument. The null check covers a helper that is not set.
                    billingHelper.recheckPurchases("inapp", true, null);
                    billingHelper.recheckPurchases("subs", false, null);
                }
            } catch (Exception exception) {
                int flags1 = MainActivity.NO_FLAGS;
                Logger.warn("MainActivity: " + BillingHelper.TAG + "onBillingSetupFinished: recheckPurchases: " + exception);
            }
        }
    }

    /**
     * The search (task 2) hands its matches to the list; no match shows the empty-notes layout.
     * The list load (task 1) has already sent its list to the handler.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<ItemSelection>> loader, ArrayList<ItemSelection> data) {
        if (loader.getId() == 2) {
            NoteListAdapter.updateItems(activity.noteAdapter, data, false);
            // Even an empty result first replaces the list items, and then the empty-notes layout
            // is shown.
            if (data.isEmpty()) {
                activity.showNoNotes();
            }
        }
    }

    // The loaders hold nothing to release.
    @Override
    public void onLoaderReset(Loader<ArrayList<ItemSelection>> loader) {
    }

    // Pull to refresh reloads the list, keeping the rows visible under the spinner.
    @Override
    public void onRefresh() {
        Logger.info("MainActivity: onRefresh");
        activity.updateNoteList(false, false);
    }
}
