// Stand-in for the Play Billing client's QueryProductDetailsParams: the product ids of one type
// ("inapp" or "subs") whose details are asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What one product details query asks for.
 */
public final class QueryProductDetailsParams {
    public final String productType;
    public final ArrayList<String> productIds;

    public QueryProductDetailsParams(String productType, List<String> productIds) {
        this.productType = productType;
        this.productIds = new ArrayList<>(productIds);
    }
}
