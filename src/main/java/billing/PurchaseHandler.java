/*
 * startHandlePurchases queues message 1 with the total, and handleMessage then opens a
 * BillingHelper with this object as its setup listener. onSetupFinished asks for owned in-app
 * purchases, onQueryResponse consumes the donation ones, and each onConsumeResponse counts pending
 * down. The fields total, pending and consumed carry a run between these callbacks. Every path
 * ends by queuing message 2, whose finishJob compares consumed with total.
 */
package billing;

import app.tasks.BillingResult;
import app.tasks.BillingStateListener;
import app.tasks.PurchasesResponseListener;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dev.soldavo.android.securenote.billing.BillingJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import util.Logger;

/**
 * Runs BillingJobService's job on its looper: message 1 connects and consumes the donation
 * purchases still waiting to be consumed, message 2 finishes the job. The job asks to be
 * rescheduled when fewer than the given total were consumed.
 */
public final class PurchaseHandler extends Handler
        implements BillingStateListener, PurchasesResponseListener, ConsumeResponseListener {
    public final Context context;
    public final BillingJobService service;
    public final AtomicBoolean consumedAny = new AtomicBoolean(false);
    public BillingHelper billingHelper;
    public int total;
    /**
     * pending is how many consumes are still unanswered; consumed counts those that answered with
     * code 0.
     */
    public int pending;
    public int consumed;

    public PurchaseHandler(Context context, BillingJobService service, Looper looper) {
        super(looper);
        this.context = context;
        this.service = service;
    }

    public final void startHandlePurchases(int total) {
        Logger.log("BillingJobService: startHandlePurchases: " + total);
        // arg1 carries the total to handleMessage, which runs on this handler's looper.
        sendMessage(obtainMessage(1, total, 0));
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            total = msg.arg1;
            // The counters are reset for each run, so a second message 1 starts counting from
            // zero.
            consumed = 0;
            consumedAny.set(false);
            billingHelper = new BillingHelper(context, "BillingJobService: ", null);
            // With no product params and no purchases listener, the connection serves only the
            // purchase query and the consumes below.
            billingHelper.startConnection(null, null, this, null);
        } else if (msg.what == 2) {
            // Example: total 3 with two consumed gives reschedule true, and a total of 0 never
            // reschedules.
            finishJob(consumed < total);
        }
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        // billingHelper is null after finishJob, so a setup answer arriving then queries nothing
        // and only queues the finish.
        if (result.responseCode == 0 && billingHelper != null) {
            billingHelper.connection.queryPurchases("inapp", this);
        } else {
            sendEmptyMessage(2);
        }
    }

    @Override
    public final void onServiceDisconnected() {
        sendEmptyMessage(2);
    }

    @Override
    public final void onQueryResponse(BillingResult result, List purchases) {
        ArrayList<Purchase> waiting = new ArrayList<>();
        for (Object item : purchases) {
            Purchase purchase = (Purchase) item;
            // Only owned donation in-app products are collected, so features and subscriptions
            // stay owned.
            if (BillingHelper.donateInAppIds.contains(BillingHelper.getProductId(purchase))
                    && purchase.getPurchaseState() == Purchase.PURCHASED) {
                waiting.add(purchase);
            }
        }
        Logger.log("BillingJobService: waiting to be consumed: " + waiting.size());
        pending = waiting.size();
        // With nothing to consume the job finishes here, because no consume answer would ever send
        // message 2.
        if (pending == 0 || billingHelper == null) {
            sendEmptyMessage(2);
            return;
        }
        for (Purchase purchase : waiting) {
            billingHelper.connection.consume(purchase.getPurchaseToken(), this);
        }
    }

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {
        Logger.log("BillingJobService: consumed: res=" + result.responseCode);
        if (result.responseCode == 0) {
            consumed++;
            consumedAny.set(true);
        }
        // The answer that brings pending to zero queues the finish, whether it succeeded or
        // failed.
        if (--pending == 0) {
            sendEmptyMessage(2);
        }
    }

    /**
     * Closes the connection and tells the system the job is done.
     */
    public final void finishJob(boolean needsReschedule) {
        Logger.log("BillingJobService: finishJob: reschedule=" + needsReschedule);
        // Queued start and finish messages are dropped, so two finishes queued together end the
        // job once.
        removeMessages(1);
        removeMessages(2);
        if (billingHelper != null) {
            billingHelper.endConnection();
            billingHelper = null;
        }
        service.jobFinished(service.jobParameters, needsReschedule);
    }
}
