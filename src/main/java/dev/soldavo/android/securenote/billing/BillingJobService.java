package dev.soldavo.android.securenote.billing;

import billing.PurchaseHandler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import util.Logger;

public class BillingJobService extends JobService {
    public HandlerThread handlerThread;
    public PurchaseHandler jobHandler;
    public JobParameters jobParameters;

    public BillingJobService() {}

    @Override
    public final void onCreate() {
        super.onCreate();

        Logger.debug("BillingJobService: onCreate");

        handlerThread = new HandlerThread("BillingJobService_TaskHandlerThread");
        handlerThread.start();
        jobHandler = new PurchaseHandler(this, this, handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {
        Logger.debug("BillingJobService: onDestroy");
        Handler handler = jobHandler;
        synchronized (handler) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("BillingJobService: onStartCommand");
        if (intent != null && intent.getAction() != null) {
            Logger.debug("BillingJobService: onStartCommand: action=" + intent.getAction());
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public final boolean onStartJob(JobParameters params) {
        Logger.debug("BillingJobService: onStartJob" + ": " + (params != null));
        jobParameters = params;

        int totalPurchases = 0;
        if (params != null)
            totalPurchases = params.getExtras().getInt("consume_total");
        jobHandler.startHandlePurchases(totalPurchases);

        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        boolean needsReschedule;
        synchronized (jobHandler) {
            needsReschedule = !jobHandler.consumedAny.get();
        }
        Logger.debug("BillingJobService: onStopJob" + ": handled=" + !needsReschedule);

        jobHandler.finishJob(needsReschedule);

        return needsReschedule;
    }
}
