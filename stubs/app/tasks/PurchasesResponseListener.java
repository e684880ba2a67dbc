// Stand-in for the Play Billing client's PurchasesResponseListener: receives the owned purchases
// of one product type.
package app.tasks;

import java.util.List;

/**
 * Receives the answer of a purchase query.
 */
public interface PurchasesResponseListener {
    void onQueryResponse(BillingResult result, List purchases);
}
