// Stand-in for com.andrognito's PinLockView: a digit keypad 0-9 with a delete key and an optional
// OK key.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Rows 1 2 3, 4 5 6, 7 8 9 and Delete 0 OK. Every change of the PIN is reported with onPinChange,
 * emptying it also with onEmpty; reaching the PIN length, or tapping OK when it is shown, reports
 * onComplete.
 */
public class PinLockView extends LinearLayout {

    public PinLockListener listener;
    public int pinLength = 4;
    public String pin = "";
    public final Button[] digitKeys = new Button[10];
    public final Button deleteKey;
    public final Button okKey;

    /**
     * This stub builds the keypad from Buttons in nested LinearLayouts, where the library's
     * PinLockView is a RecyclerView. It reads no XML attributes such as pinLength, so only
     * setPinLength changes the length from 4.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        for (int r = 0; r < 3; r++) {
            LinearLayout row = addRow(context);
            for (int c = 1; c <= 3; c++) {
                addDigit(context, row, r * 3 + c);
            }
        }

        LinearLayout last = addRow(context);
        deleteKey = addKey(context, last, "Delete");
        deleteKey.setOnClickListener(v -> onDelete());
        addDigit(context, last, 0);
        okKey = addKey(context, last, "OK");
        okKey.setOnClickListener(v -> onOk());
        okKey.setVisibility(View.INVISIBLE);
    }

    public LinearLayout addRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public Button addKey(Context context, LinearLayout row, String label) {
        Button key = new Button(context);
        key.setText(label);
        key.setAllCaps(false);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    public void addDigit(Context context, LinearLayout row, int digit) {
        Button key = addKey(context, row, String.valueOf(digit));
        key.setOnClickListener(v -> onDigit(digit));
        digitKeys[digit] = key;
    }

    public void onDigit(int digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + digit;
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.length() == pinLength) {
                listener.onComplete(pin);
            }
        }
    }

    public void onDelete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    public void onOk() {
        if (listener != null) {
            listener.onComplete(pin);
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        listener = pinLockListener;
    }

    public void setShowOkButton(boolean show) {
        okKey.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPinLength(int length) {
        pinLength = length;
    }

    /** Empties the PIN without telling the listener. */
    public void resetPinLockView() {
        pin = "";
    }
}
