/*
 * Runs one of several unrelated jobs, picked by an int kind fixed at construction, and casts
 * context and payload to the types that kind expects. Kind 0 initializes the mobile ads SDK, 1
 * tells a job service its job is done, 2 schedules a delayed profile write on the main thread, 3
 * runs a task for a serial executor and then lets the executor move on, and any other kind hands a
 * typeface to a font callback. If the arguments do not match the kind, run fails with a
 * ClassCastException; the constructor does not check them.
 */
package app.ads;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

import executor.SerialExecutor;
import profile.DelayedProfileWrite;
import typeface.TextFontCallback;

import util.Logger;

public final class BackgroundTask implements Runnable {
    public final Object context;
    public final Object payload;
    public final int kind;

    /**
     * Always builds a kind 2 task with the given Context as context.
     */
    public BackgroundTask(ProfileInstallerInitializer payload, Context context) {
        this.kind = 2;
        this.context = context;
        this.payload = payload;
    }

    public BackgroundTask(Object context, int kind, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object context = this.context;
        Object payload = this.payload;
        switch (this.kind) {
            case 0 -> {
                Context appContext = (Context) context;
                String prefix = (String) payload;
                try {
                    MobileAds.initialize(appContext, new LogPrefix(prefix));
                } catch (Exception e) {
                    // An initialization error is logged and swallowed, so the background thread
                    // ends normally.
                    Logger.error(prefix + "onCreate: MobileAds.initialize failed: " + e);
                }
            }

            case 1 -> {
                ((JobInfoSchedulerService) context).jobFinished((JobParameters) payload, false);
            }

            case 2 -> {
                // From API 28 an async handler is used, so the posted write is not held back by
                // synchronization barriers on the main looper.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so delay is 0 to 999 ms and the write is posted 5000
                // to 5999 ms later.
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new DelayedProfileWrite((Context) context, 0), delay + 5000);
            }

            case 3 -> {
                Runnable runnable = (Runnable) payload;
                SerialExecutor executor = (SerialExecutor) context;
                // The finally block makes sure executor.scheduleNext() runs even when the runnable throws.
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
            }

            // Any kind other than 0 to 3 treats context as a TextFontCallback and payload as a Typeface.
            default -> {
                ((TextFontCallback) context).onFontRetrieved((Typeface) payload);
            }
        }
    }
}
