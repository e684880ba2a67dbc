package dev.soldavo.android.securenote.billing;

import app.compat.ProgressController;

import app.tasks.ConnectionState;
import app.tasks.DelayedTask;
import app.tasks.ListEntry;
import app.tasks.MessageMaker;

import app.listeners.BaseLockActivity;

import billing.ActionRunnable;
import billing.BackClickListener;
import billing.BillingHelper;
import billing.ProductListCallback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;

import dev.soldavo.android.securenote.R;

import util.Logger;

public class BillingActivity extends BaseLockActivity implements View.OnClickListener, ProductListCallback {
    public BillingActivity activity;
    public BillingHelper billingHelper;
    public volatile ArrayList<ListEntry> products;
    public ProgressController progressController;
    public ProgressBar progressBar;
    public View overlay;
    public Button[] buttons;
    public Button[] otherButtons;
    public Button primaryButton;

    public BillingActivity() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("BillingActivity: onCreate");

        setContentView(R.layout.activity_billing);
        activity = this;
        progressController = new ProgressController(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        overlay = findViewById(R.id.fl_overlay);

        findViewById(R.id.ibtn_action_back).setOnClickListener(new BackClickListener(this));

        buttons = new Button[]{
                (Button) findViewById(R.id.btn_certificate),
                (Button) findViewById(R.id.btn_cat),
                (Button) findViewById(R.id.btn_heart)
        };
        otherButtons = new Button[]{
                (Button) findViewById(R.id.btn_certificate_auto),
                (Button) findViewById(R.id.btn_heart_auto),
                (Button) findViewById(R.id.btn_cat_auto)
        };
        primaryButton = (Button) findViewById(R.id.btn_love);

        primaryButton.setOnClickListener(this);

        for (Button button : buttons) {
            button.setOnClickListener(this);
        }
        for (Button button : otherButtons) {
            button.setOnClickListener(this);
        }

        // init billing helper
        initBillingHelper();
    }

    private void initBillingHelper() {
        try {
            billingHelper = new BillingHelper(this, "BillingActivity: ", this);
            billingHelper.startConnection(BillingHelper.donateInAppParams, BillingHelper.donateSubsParams, null, this);
        } catch (Exception e) {
            Logger.error("BillingActivity: initBillingHelper: " + e);
        }
    }

    private void stopBillingHelper() {
        try {
            if (billingHelper != null) {
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception e) {
            Logger.error("BillingActivity: stopBillingHelper: " + e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String checkId;

        switch (id) {
            case R.id.btn_love:
                checkId = BillingHelper.donateInAppIds.get(3);
                break;
            case R.id.btn_cat:
                checkId = BillingHelper.donateInAppIds.get(1);
                break;
            case R.id.btn_certificate:
                checkId = BillingHelper.donateInAppIds.get(0);
                break;
            case R.id.btn_heart:
                checkId = BillingHelper.donateInAppIds.get(2);
                break;
            case R.id.btn_cat_auto:
                checkId = BillingHelper.donateSubsIds.get(2);
                break;
            case R.id.btn_certificate_auto:
                checkId = BillingHelper.donateSubsIds.get(0);
                break;
            case R.id.btn_heart_auto:
                checkId = BillingHelper.donateSubsIds.get(1);
                break;
            default:
                return;
        }

        boolean found = false;
        if (products != null) {
            progressController.show(getString(R.string.s_wait), true, null);

            for (ListEntry entry : products) {
                if (checkId.equals(entry.productId)) {
                    if (billingHelper != null) {
                        billingHelper.launchPurchaseFlow(this, entry);
                        found = true;
                    }
                    break;
                }
            }

            ((Handler) progressController.handler).postDelayed(new DelayedTask(3, progressController),
                    found ? 1000L : 0L);
        }

        if (!found) {
            MessageMaker.make(0, activity, activity.getResources().getString(R.string.s_something_went_wrong)).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.debug("BillingActivity: onResume");

        // recheck purchases
        try {
            if (billingHelper != null) {
                ConnectionState connection = billingHelper.connection;
                if (connection != null && connection.isReady()) {
                    billingHelper.queryAllPurchases(null);
                }
            }
        } catch (Exception e) {
            Logger.error("BillingActivity: onResume: recheckPurchases: " + e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("BillingActivity: onPause");
    }

    @Override
    public final void onDestroy() {
        Logger.debug("BillingActivity: onDestroy");

        if (progressController != null)
            progressController.dismiss();

        stopBillingHelper();

        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        Logger.debug("BillingActivity:  onBackPressed: " + lockNeeded);
        Intent intent = new Intent();
        intent.putExtra("is_needed_to_lock", lockNeeded);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public final void onProductsLoaded(ArrayList<ListEntry> list) {
        Logger.debug("BillingActivity: onProductsLoaded: list=" + list.size());
        products = list;

        // update ui
        runOnUiThread(new ActionRunnable(0, this));
    }

    @Override
    public final void onProductsFailed() {
        Logger.debug("BillingActivity: onFinishActivityNeeded");
        onBackPressed();
    }
}
