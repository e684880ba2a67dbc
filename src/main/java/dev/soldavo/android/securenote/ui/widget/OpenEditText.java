package dev.soldavo.android.securenote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import app.keypad.KeypadListener;

/**
 * An EditText that first offers the keys arriving before the keyboard (back while the keyboard
 * shows) to its KeypadListener.
 */
public class OpenEditText extends EditText {
    public KeypadListener keyPreImeListener;

    public OpenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(KeypadListener listener) {
        keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null && keyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
