package app.keypad;

import android.view.KeyEvent;

/**
 * Hears the keys that reach an OpenEditText before the keyboard does, such as back while the
 * keyboard shows.
 */
public interface KeypadListener {
    /** Returns true when the key was handled and the keyboard must not get it. */
    boolean onKeyPreIme(int keyCode, KeyEvent event);
}
