// Stand-in for the Play Billing client's ProductDetails: product id and type ("inapp" or "subs"),
// its label, the one-time price of an in-app product and the offers of a subscription.
package app.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one product as the store lists them.
 */
public final class ListEntry {
    public final String productId;
    public final String productType;
    public final String label;
    public final PriceInfo priceInfo;
    public final ArrayList<OfferDetails> offers;

    /**
     * An in-app product gives formattedPrice and no offers; a subscription gives offers.
     */
    public ListEntry(String productId, String productType, String label, String formattedPrice,
            List<OfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.label = label;
        this.priceInfo = formattedPrice == null ? null : new PriceInfo(formattedPrice);
        this.offers = offers == null ? null : new ArrayList<>(offers);
    }

    /**
     * The one-time purchase price, or null for a subscription.
     */
    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /**
     * Stand-in for ProductDetails.OneTimePurchaseOfferDetails.
     */
    public static final class PriceInfo {
        public final String formattedPrice;

        public PriceInfo(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }
    }
}
