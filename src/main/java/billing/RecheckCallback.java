/*
 * Joins the in-app and subscription recheck results stored on BillingHelper: mode 0 stores its
 * count as inAppPendingQueries, and any other mode stores it as subsPendingQueries. After each
 * store, if both counters are non-negative and a listener is present, it logs and passes their sum
 * to the listener.
 */
package billing;

import util.Logger;

public final class RecheckCallback implements RecheckResultCallback {
    public final int mode;
    public final BillingHelper owner;
    public final PurchaseQueryListener callback;

    public RecheckCallback(BillingHelper owner, PurchaseQueryListener callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onRecheckResult(int count) {
        switch (mode) {
            case 0: {
                BillingHelper __owner = owner;
                PurchaseQueryListener __callback = callback;
                __owner.inAppPendingQueries = count;
                // A negative counter on the owner holds the report back until the other result is
                // stored; e.g. in-app 2 and subs 1 report 3. If both counters are already
                // non-negative when the first result lands, that result reports too, and the
                // listener is called again with the second.
                if (__owner.inAppPendingQueries >= 0
                        && __owner.subsPendingQueries >= 0
                        && __callback != null) {
                    String msg = "recheckPurchasesSkipRefund: done, INAPP "
                            + __owner.inAppPendingQueries
                            + "+"
                            + __owner.subsPendingQueries;
                    Logger.log(msg);

                    int countHandled = __owner.inAppPendingQueries + __owner.subsPendingQueries;
                    __callback.onResult(countHandled);
                }
                break;
            }
            default: {
                BillingHelper __owner = owner;
                PurchaseQueryListener __callback = callback;
                __owner.subsPendingQueries = count;
                if (__owner.inAppPendingQueries >= 0
                        && __owner.subsPendingQueries >= 0
                        && __callback != null) {
                    String msg = "recheckPurchasesSkipRefund: done, SUBS "
                            + __owner.inAppPendingQueries
                            + "+"
                            + __owner.subsPendingQueries;
                    Logger.log(msg);

                    int countHandled = __owner.inAppPendingQueries + __owner.subsPendingQueries;
                    __callback.onResult(countHandled);
                }
                break;
            }
        }
    }
}
