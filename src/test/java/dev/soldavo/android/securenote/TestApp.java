package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.compat.CompatDelegate;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the tests: the app's settings, and following the screens the app starts.
 */
final class TestApp {
    private static Application started;

    private TestApp() {
    }

    /** The settings as the app stores them, through XProvider. */
    static CompatDelegate prefs() {
        return new CompatDelegate(6, RuntimeEnvironment.getApplication());
    }

    /** Runs what is posted to the main thread, delayed posts included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /**
     * What a process start gives and Robolectric leaves out: the manifest's
     * ProcessLifecycleOwnerInitializer runs, on a ProcessLifecycleOwner as a new process has it (the
     * owner is static, so earlier tests' applications and counts are dropped).
     */
    static void startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (started == app) {
            return;
        }
        started = app;
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "mRegistry", new LifecycleRegistry(owner));
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        owner.getLifecycle().addObserver((androidx.lifecycle.LifecycleObserver) app);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                app.getPackageName() + ".lifecycle-process");
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's activity, started as Android starts it. */
    static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        startProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(cls, launch).setup();
    }

    /** Starts the screen that from asked for last, which must be of class cls. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Hands the result that screen set back to from, under the request it was started with. */
    static void returnResult(Activity from, Activity screen) {
        shadowOf(from).receiveResult(screen.getIntent(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
