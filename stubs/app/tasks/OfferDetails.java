// Stand-in for the Play Billing client's ProductDetails.SubscriptionOfferDetails: an offer token
// and the offer's pricing phases.
package app.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * One subscription offer of a product.
 */
public final class OfferDetails {
    public final String offerToken;
    public final PricingPhases pricingPhases;

    public OfferDetails(String offerToken, List<PricingPhase> phases) {
        this.offerToken = offerToken;
        this.pricingPhases = new PricingPhases(phases);
    }

    /**
     * The offer's pricing phases in order.
     */
    public static final class PricingPhases {
        public final ArrayList<PricingPhase> items;

        public PricingPhases(List<PricingPhase> items) {
            this.items = new ArrayList<>(items);
        }
    }
}
