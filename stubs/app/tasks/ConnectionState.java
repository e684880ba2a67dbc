// Stand-in for the Play Billing client (BillingClient, compiled name C0.c_2). It connects at once
// and reports setup OK, finds no products and no purchases, and a purchase flow ends unpaid (user
// canceled, no purchase). Only a test's own call (addProduct, addPurchase) gives it a product or an
// owned purchase. Every answer is delivered on the main looper; a closed client answers nobody.
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import C0.p_2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The connection to the store's billing service.
 */
public final class ConnectionState {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_NOT_OWNED = 8;

    // What the store knows; empty unless a test adds to it.
    private static final ArrayList<ListEntry> products = new ArrayList<>();
    private static final ArrayList<String> purchaseTypes = new ArrayList<>();
    private static final ArrayList<Purchase> purchases = new ArrayList<>();
    private static int tokenCount;

    public final p_2 purchasesListener;
    public final Handler mainHandler;
    private volatile boolean ready;
    private volatile boolean closed;

    public ConnectionState(Context context, p_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * For tests only: the store lists this product from now on.
     */
    public static synchronized void addProduct(ListEntry product) {
        products.add(product);
    }

    /**
     * For tests only: the user owns a purchase of productId ("inapp" or "subs" productType) made
     * at purchaseTime, not yet acknowledged. Returns the purchase.
     */
    public static synchronized Purchase addPurchase(String productType, String productId,
            long purchaseTime) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", "token-" + productId + "-" + (++tokenCount))
                    .put("purchaseState", 0)
                    .put("purchaseTime", purchaseTime)
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString());
            purchaseTypes.add(productType);
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * For tests only: the store forgets every product and purchase.
     */
    public static synchronized void clear() {
        products.clear();
        purchaseTypes.clear();
        purchases.clear();
    }

    private void post(Runnable answer) {
        mainHandler.post(() -> {
            if (!closed) {
                answer.run();
            }
        });
    }

    private BillingResult result(int code, String message) {
        return new BillingResult(ready ? code : SERVICE_DISCONNECTED,
                ready ? message : "Service disconnected.");
    }

    public void startConnection(BillingStateListener listener) {
        ready = true;
        post(() -> listener.onSetupFinished(new BillingResult(OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /**
     * Answers with the added products of the params' type and ids.
     */
    public void queryProductDetails(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        ArrayList<ListEntry> found = new ArrayList<>();
        synchronized (ConnectionState.class) {
            for (ListEntry product : products) {
                if (ready && product.productType.equals(params.productType)
                        && params.productIds.contains(product.productId)) {
                    found.add(product);
                }
            }
        }
        BillingResult result = result(OK, "");
        post(() -> listener.onProductDetailsResponse(result, found));
    }

    /**
     * Answers with the added purchases of productType that are still owned.
     */
    public void queryPurchases(String productType, PurchasesResponseListener listener) {
        ArrayList<Purchase> found = new ArrayList<>();
        synchronized (ConnectionState.class) {
            for (int i = 0; i < purchases.size(); i++) {
                if (ready && purchaseTypes.get(i).equals(productType)) {
                    found.add(purchases.get(i));
                }
            }
        }
        BillingResult result = result(OK, "");
        post(() -> listener.onQueryResponse(result, found));
    }

    /**
     * The flow opens and the user leaves it without paying: the purchases listener is told
     * USER_CANCELED with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, ListEntry product, String offerToken) {
        BillingResult result = result(OK, "");
        if (result.responseCode == OK && purchasesListener != null) {
            post(() -> purchasesListener.n(new BillingResult(USER_CANCELED, "User canceled."), null));
        }
        return result;
    }

    public void acknowledgePurchase(String purchaseToken,
            AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(purchaseToken);
        if (ready && purchase != null) {
            try {
                purchase.c.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = result(purchase != null ? OK : ITEM_NOT_OWNED, "");
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * A consumed purchase is no longer owned.
     */
    public void consume(String purchaseToken, ConsumeResponseListener listener) {
        Purchase purchase = find(purchaseToken);
        if (ready && purchase != null) {
            synchronized (ConnectionState.class) {
                int i = purchases.indexOf(purchase);
                purchases.remove(i);
                purchaseTypes.remove(i);
            }
        }
        BillingResult result = result(purchase != null ? OK : ITEM_NOT_OWNED, "");
        post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    private static synchronized Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
