/*
 * Click listener that forwards every click on its view to the held BillingActivity's
 * onBackPressed, so the view acts as a back button.
 */
package billing;

import android.view.View;

import dev.soldavo.android.securenote.billing.BillingActivity;

public final class BackClickListener implements View.OnClickListener {
    public final BillingActivity activity;

    public BackClickListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
