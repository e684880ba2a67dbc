// Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener.
package com.android.billingclient.api;

import app.tasks.BillingResult;

/**
 * Receives the answer of an acknowledge call.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
