/*
 * Receives the merged product list once it is loaded, or a failure notice.
 */
package billing;

import java.util.ArrayList;

public interface ProductListCallback {
    void onProductsLoaded(ArrayList<app.tasks.ListEntry> productList);
    void onProductsFailed();
}
