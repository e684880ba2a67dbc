/*
 * Starts the app as the launcher does, with no cipher key in memory, and checks that the note list
 * goes on to lock setup in first-setting mode. screenshot lays out each screen it is given at a
 * fixed 1080 by 1920 size and writes it as a PNG.
 */
package dev.soldavo.android.securenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import app.lock.CipherManager;

import dev.soldavo.android.securenote.common.XApplication;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android runs it: XApplication, then the launcher's activity. Writes a PNG of
 * each screen it opens under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunOpensTheListThenTheLockSetup() throws Exception {
        // A new process has no key in memory.
        CipherManager.clearInstance();
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class the manifest names, so this checks the app's
        // own class is in use.
        assertTrue(context instanceof XApplication);

        MainActivity main = TestApp.launch(MainActivity.class).get();
        screenshot(main, "main.png");

        // The list starts lock setup by itself while it is set up; the intent is taken off the
        // queue here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LockSettingsActivity.class.getName(), next.getComponent().getClassName());
        // With a default of false, this passes only if the list set the first-setting flag.
        assertTrue(next.getBooleanExtra("is_first_setting", false));
        // Built from the same intent, so the lock screen sees the list's extras.
        LockSettingsActivity lockSettings = Robolectric.buildActivity(LockSettingsActivity.class, next).setup().get();
        screenshot(lockSettings, "lock_settings.png");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs and a layout give the decor view its size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run; mkdirs does
        // nothing if it exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
