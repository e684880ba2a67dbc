// Stand-in for com.andrognito's PinLockListener: told by the PinLockView stand-in how the PIN being
// tapped changes.
package com.andrognito.pinlockview;

/**
 * Hears the PIN tapped on a PinLockView.
 */
public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
