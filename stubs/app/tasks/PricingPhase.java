// Stand-in for the Play Billing client's ProductDetails.PricingPhase: one price of a subscription
// offer and its ISO 8601 billing period ("P1M", "P1Y" ...).
package app.tasks;

/**
 * One pricing phase of a subscription offer.
 */
public final class PricingPhase {
    public final String price;
    public final String billingPeriod;

    public PricingPhase(String price, String billingPeriod) {
        this.price = price;
        this.billingPeriod = billingPeriod;
    }
}
