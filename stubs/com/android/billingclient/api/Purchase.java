// Stand-in for the Play Billing client's Purchase: the purchase JSON (productId, purchaseToken,
// purchaseState, purchaseTime, acknowledged) kept parsed in field c, as the compiled class does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase the store reports as owned.
 */
public final class Purchase {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /**
     * A JSON state of 4 is pending; any other state is purchased.
     */
    public int getPurchaseState() {
        return c.optInt("purchaseState", 1) == 4 ? PENDING : PURCHASED;
    }

    public String getPurchaseToken() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public boolean isAcknowledged() {
        return c.optBoolean("acknowledged", true);
    }
}
