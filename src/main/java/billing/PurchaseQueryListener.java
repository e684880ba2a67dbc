package billing;

/**
 * Receives how many purchases queryAllPurchases handled in both product types together.
 */
public interface PurchaseQueryListener {
    void onResult(int count);
}
