package errors;

import java.util.List;

import C0.p_2;
import app.lock.LockVerifier;
import app.tasks.BillingResult;

import util.Logger;

/**
 * Kind 8 is the lock settings screen's verifier: a new entry has nothing to match, so each one is
 * accepted. Kind 9 hears the list's purchase updates and only logs them.
 */
public final class ErrorCallback implements LockVerifier, p_2 {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean verify(int type, String inputText) {
        return true;
    }

    @Override
    public void n(BillingResult result, List purchases) {
        Logger.info("MainActivity: onPurchasesUpdated: " + result.responseCode + ", " + result.debugMessage);
    }
}
