package util;

import android.util.Log;

/**
 * The app's one logger. Every level writes one line under the app's tag.
 */
public final class Logger {
    public static final String TAG = "SecureNote";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
