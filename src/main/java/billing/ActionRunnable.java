/*
 * Runs one of several unrelated jobs against a target whose required class depends on the integer
 * type. The jobs are: filling a billing screen's price buttons from loaded products, loading an
 * emoji font and reporting its metadata, handing a dispatcher's follow-up task to its executor,
 * invalidating an options menu, running a pending runnable once, calling ActivityHooks, or
 * recreating an activity. The target is cast inside each branch, so a type and target that do not
 * match fail with ClassCastException only when run() executes. Code 6 and any value outside 0 to 7
 * do nothing.
 */
package billing;

import app.tasks.ListEntry;
import app.tasks.OfferDetails;
import app.tasks.PricingPhase;

import app.runnables.AdLoadTask;
import runner.TaskRunnable;
import dispatch.Dispatcher;
import executor.TaskExecutor;
import emoji.FontLoader;
import emoji.FontResult;
import metadata.MetadataResult;
import tracing.TraceConfig;
import typeface.FontsCompat;
import util.Logger;
import component.OptionsHost;
import component.PendingRunnable;
import component.ActivityHooks;
import recreate.RecreateReflection;
import recreate.RecreateCallbacks;
import androidx.appcompat.app.AppCompatActivity;

import androidx.lifecycle.ProcessLifecycleOwner;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.view.View;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.billing.BillingActivity;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    /**
     * Branch selector for run(); each code expects its own target class, listed on the field
     * below.
     */
    public final int type;
    /**
     * Cast to BillingActivity for 0, FontLoader for 1, Dispatcher for 2, OptionsHost for 3,
     * PendingRunnable for 4, ActivityHooks for 5, ProcessLifecycleOwner for 6 and Activity for 7.
     */
    public final Object target;

    public ActionRunnable(int type, Object impl) {
        this.type = type;
        this.target = impl;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                BillingActivity activity = (BillingActivity) target;
                // With no products there is nothing to display, so the screen logs and backs out
                // instead of showing an empty overlay.
                if (activity.products != null && !activity.products.isEmpty()) {
                    String priceMain = null;
                    ArrayList<ListEntry> items = activity.products;
                    for (ListEntry item : items) {
                        if (item == null) {
                            continue;
                        }
                        // An in-app entry needs price info and a subscription entry needs offers;
                        // any other entry is skipped.
                        if (item.productType.equals("inapp") && item.getPriceInfo() != null) {
                            ArrayList<String> ids = BillingHelper.donateInAppIds;
                            int ix = ids.indexOf(item.productId);
                            String price = item.getPriceInfo().formattedPrice;
                            // An in-app id's position in donateInAppIds is also its button index.
                            // The last id, when it falls beyond the buttons array, becomes the
                            // main price if its label has more than one character; e.g. with three
                            // ids and two buttons, ids 0 and 1 fill buttons and id 2 feeds
                            // priceMain.
                            if (ix >= 0 && ix < activity.buttons.length) {
                                activity.buttons[ix].setText(price);
                            } else {
                                if (ix == ids.size() - 1 && item.label.length() > 1) {
                                    priceMain = price;
                                }
                            }
                        } else if (item.productType.equals("subs") && item.offers != null) {
                            // only use first offer details
                            int ix = BillingHelper.donateSubsIds.indexOf(item.productId);
                            // As with in-app ids, a subscription id's index in donateSubsIds
                            // selects its slot in otherButtons, and ids without a slot are not
                            // shown; the price text comes from the first pricing phase.
                            if (ix >= 0 && ix < activity.otherButtons.length) {
                                OfferDetails offer = (OfferDetails) item.offers.get(0);
                                PricingPhase phase = (PricingPhase) offer.pricingPhases.items.get(0);
                                String price = phase.price;
                                String period = phase.billingPeriod;
                                AppCompatActivity __activity = activity.activity;
                                // Turns the ISO 8601 billing period into localized text with a
                                // leading space; P3M and P6M share the three_months format, filled
                                // with 3 or 6. An unlisted period such as P2M is appended raw with
                                // no space, so the price is followed directly by P2M.
                                switch (period) {
                                    case "P1M":
                                        period = " " + __activity.getResources().getString(R.string.one_month);
                                        break;
                                    case "P3M":
                                        period = " " + String.format(__activity.getResources().getString(R.string.three_months), 3);
                                        break;
                                    case "P6M":
                                        period = " " + String.format(__activity.getResources().getString(R.string.three_months), 6);
                                        break;
                                    case "P1W":
                                        period = " " + __activity.getResources().getString(R.string.one_week);
                                        break;
                                    case "P1Y":
                                        period = " " + __activity.getResources().getString(R.string.one_year);
                                        break;
                                    default:
                                        break;
                                }
                                price += period;
                                activity.otherButtons[ix].setText(price);
                            }
                        }
                    }
                    // Only the last in-app id, when it has no button of its own, can set
                    // priceMain, so the primary button is shown just in that case.
                    if (!TextUtils.isEmpty(priceMain)) {
                        activity.primaryButton.setText(priceMain);
                        activity.primaryButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.primaryButton.setVisibility(View.GONE);
                    }
                    // INVISIBLE keeps the spinner's space in the layout while the product overlay
                    // is revealed.
                    activity.progressBar.setVisibility(View.INVISIBLE);
                    activity.overlay.setVisibility(View.VISIBLE);
                } else {
                    Logger.log("BillingActivity: showProductList: empty");
                    activity.onBackPressed();
                }
                break;
            }
            case 1: {
                FontLoader loader = (FontLoader) this.target;
                // Nobody is waiting when loadCallback is null, so the fetch is skipped; the check
                // is taken under loader.lock, the lock used for every later read of the callback.
                synchronized (loader.lock) {
                    if (loader.loadCallback == null) {
                        return;
                    }
                }

                try {
                    FontResult result = loader.fetchFonts();
                    int resultCode = result.status;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Every status other than 0, status 2 included, becomes an exception, so the
                    // catch below reports it through onFailure and releases the loader.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    // Font fetch success.
                    MetadataResult emojiCompat = null;
                    try {
                        int traceType = TraceConfig.level;
                        // The two trace sections nest and each closes in its own finally, so they
                        // stay balanced when typeface building or metadata parsing throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontResult[] results = new FontResult[] { result };
                        Typeface typeface = FontsCompat.impl.createTypeface(loader.context, results, 0);

                        MappedByteBuffer buffer = FontsCompat.mapFile(loader.context, result.fileName);
                        // Building the metadata needs both the typeface and the memory-mapped font
                        // file.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiCompat = new MetadataResult(typeface, MetadataResult.parse(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    // The callback is read again under the lock, since it may have become null
                    // while the font was being built.
                    synchronized (loader.lock) {
                        if (loader.loadCallback != null) {
                            loader.loadCallback.onSuccess(emojiCompat);
                        }
                    }
                    loader.release();
                } catch (Throwable e) {
                    synchronized (loader.lock) {
                        if (loader.loadCallback != null) {
                            loader.loadCallback.onFailure(e);
                        }
                    }
                    loader.release();
                }
                break;
            }
            case 2: {
                Dispatcher impl = (Dispatcher) this.target;

                // The follow-up work runs as TaskRunnable code 5 on the dispatcher's own executor
                // rather than inline here.
                TaskRunnable runnable = new TaskRunnable(5, impl);
                ((TaskExecutor) impl.executor).execute(runnable);
                break;
            }
            case 3:
                ((OptionsHost) this.target).invalidateOptionsMenu();
                break;
            case 4: {
                PendingRunnable component = (PendingRunnable) this.target;
                Runnable runnable = component.pending;
                // The pending runnable is cleared only after it returns normally, so it runs once
                // per successful call; if it throws, it stays set.
                if (runnable != null) {
                    runnable.run();
                    component.pending = null;
                    return;
                }
                break;
            }
            case 5:
                ActivityHooks.handle((ActivityHooks) this.target);
                break;
            case 6: {
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                // ProcessLifecycleOwner sends its own ON_PAUSE and ON_STOP.
                break;
            }
            case 7: {
                Activity activity = (Activity) this.target;
                // Finishing activities are left alone; API 28 and above use the public recreate()
                // directly.
                if (!activity.isFinishing()) {
                    int apiLevel = Build.VERSION.SDK_INT;
                    if (apiLevel >= 28) {
                        Class<?> cls = RecreateReflection.activityClass;
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the reflected relaunch method is required, and without
                        // it the code goes straight to the plain recreate() below; other levels
                        // under 28 skip that requirement.
                        boolean tryReflection = apiLevel == 26 || apiLevel == 27;

                        Class<?> cls = RecreateReflection.activityClass;
                        Method method = RecreateReflection.performMethod;

                        if (!tryReflection || method != null) {
                            if (RecreateReflection.resumeField != null
                                    || RecreateReflection.clientField != null) {
                                // do/while(false) turns each break into a jump to the fallback
                                // recreate() below, taken when the token or record is missing; a
                                // caught exception leads there too.
                                do {
                                    try {
                                        Object token = RecreateReflection.tokenField.get(activity);
                                        if (token == null) {
                                            break;
                                        }

                                        Object record = RecreateReflection.recordField.get(activity);
                                        if (record == null) {
                                            break;
                                        }

                                        Application application = activity.getApplication();
                                        // The callbacks are registered before relaunching, and
                                        // code 16 is posted to the reflection handler with the
                                        // token; the finally posts code 17 with the application
                                        // and callbacks whether the relaunch succeeds or throws.
                                        RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);

                                        Handler handler = RecreateReflection.handler;
                                        handler.post(new AdLoadTask(callbacks, token, 16, false));
                                        try {
                                            boolean useRelaunch = apiLevel == 26 || apiLevel == 27;
                                            if (useRelaunch) {
                                                // On API 26 and 27, relaunch through the reflected method.
                                                method.invoke(record, token, null, null, 0, false, null, null, false, false);
                                            } else {
                                                // Otherwise use the public recreate().
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new AdLoadTask(application, callbacks, 17, false));
                                        }
                                        // Returning skips the fallback, which is reached only when
                                        // the relaunch did not complete.
                                        return;
                                    } catch (Throwable ignored) {
                                    }
                                } while (false);
                            }
                        }
                        activity.recreate();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
