// Stand-in for the Play Billing client's BillingResult: a response code (0 OK, 1 user canceled,
// -1 service disconnected, 8 item not owned) with a debug message.
package app.tasks;

/**
 * The answer of one billing client call.
 */
public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
