package app.tasks;

/**
 * Told when the billing connection is set up, with the setup's result, and when it is lost.
 */
public interface BillingStateListener {
    void onSetupFinished(BillingResult billingResult);
    void onServiceDisconnected();
}
