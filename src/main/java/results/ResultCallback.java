package results;

import app.tasks.ListEntry;

import billing.BillingHelper;
import billing.ProductListCallback;

import java.util.ArrayList;

import util.Logger;

/**
 * A callback chosen by kind. Kind 9 is the note list's product list callback; the list asks for no
 * products, so it only logs what arrives.
 */
public final class ResultCallback implements ProductListCallback {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onProductsLoaded(ArrayList<ListEntry> productList) {
        Logger.info("MainActivity: " + BillingHelper.TAG + "onProductsLoaded: " + productList.size());
    }

    @Override
    public final void onProductsFailed() {
        Logger.info("MainActivity: " + BillingHelper.TAG + "onProductsFailed");
    }
}
