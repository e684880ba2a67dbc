// Stand-in for the Play Billing client's PurchasesUpdatedListener (compiled name C0.p_2): told how
// a purchase flow ended.
package C0;

import java.util.List;

/**
 * Receives the outcome of a purchase flow; purchases is null when nothing was bought.
 */
public interface p_2 {
    void n(app.tasks.BillingResult result, List purchases);
}
