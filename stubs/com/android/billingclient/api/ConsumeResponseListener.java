// Stand-in for the Play Billing client's ConsumeResponseListener.
package com.android.billingclient.api;

import app.tasks.BillingResult;

/**
 * Receives the answer of a consume call with the purchase token it was for.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
