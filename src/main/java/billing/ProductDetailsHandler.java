/*
 * Handles one product-details query result, for in-app or subscription products as fixed by subs,
 * and merges it into shared BillingHelper state. A successful result is appended to
 * helper.productList, and each call then marks its own half done whatever the response code. Only
 * once both halves are done does it report: the full list goes to stateListener, or, if nothing
 * was collected, an error toast is shown and onProductsFailed is called. The in-app and
 * subscription results can arrive in either order, and whichever sets the second flag does the
 * reporting.
 */
package billing;

import app.tasks.BillingResult;
import app.tasks.MessageMaker;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import dev.soldavo.android.securenote.R;

import java.util.ArrayList;

import util.Logger;

public final class ProductDetailsHandler {
    public final BillingHelper owner;
    public final boolean subs;

    public ProductDetailsHandler(BillingHelper owner, boolean subs) {
        this.owner = owner;
        this.subs = subs;
    }

    public final void handleProductDetails(BillingResult result, ArrayList products) {
        BillingHelper helper = owner;
        boolean inSubs = subs;

        String prefix = helper.logPrefix;
        int resCode = result.responseCode;
        String msg = result.debugMessage;
        Logger.log(prefix + "getProductDetailsList: subs=" + inSubs + ", res=" + resCode + ", msg=" + msg);

        if (resCode == 0) {
            Logger.log(prefix + "getProductDetailsList: subs=" + inSubs + ", list=" + products.size());

            helper.productList.addAll(products);
        }

        if (inSubs) {
            helper.subsListDone = true;
        } else {
            helper.inAppListDone = true;
        }
        if (helper.inAppListDone && helper.subsListDone) {
            // done
            Logger.log(prefix + "getProductDetailsList: done, full_list=" + helper.productList.size());
            if (!helper.productList.isEmpty()) {
                ProductListCallback listener = helper.stateListener;
                if (listener != null) {
                    listener.onProductsLoaded(helper.productList);
                }
            } else {
                // A response code of -1 suppresses the toast but still reports failure; only the
                // code of the result that completed the pair is checked here.
                if (resCode != -1) {
                    Context context2 = helper.context;
                    Resources resources = context2.getResources();
                    String msg2 = resources.getString(R.string.err_loading_product_list);
                    MessageMaker.make(Toast.LENGTH_LONG, context2, msg2).show();
                }
                ProductListCallback callback = helper.stateListener;
                if (callback != null) {
                    callback.onProductsFailed();
                }
            }
        }
    }
}
