// Stand-in for the Play Billing client's ProductDetailsResponseListener: receives the details of
// the products a query found.
package com.android.billingclient.api;

import app.tasks.BillingResult;

import java.util.ArrayList;

/**
 * Receives the answer of a product details query.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, ArrayList productDetailsList);
}
