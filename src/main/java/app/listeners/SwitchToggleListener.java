/*
 * Handles taps on two switches in lock settings: action 0 covers the PIN OK button and any other
 * action covers pattern trails. Each tap reads the switch, sets it to the opposite state, stores a
 * "true" or "false" text under its key in lockPrefs, and applies the choice to lockView at once.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.andrognito.patternlockview.PatternLockView;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

public final class SwitchToggleListener implements View.OnClickListener {
    public final int action;
    public final LockSettingsActivity activity;
    public final Switch toggle;

    public SwitchToggleListener(LockSettingsActivity settings, Switch toggle, int action) {
        this.action = action;
        this.activity = settings;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                boolean isChecked = toggle.isChecked();
                if (isChecked) {
                    toggle.setChecked(false);
                    activity.lockPrefs.putSetting("lock_pin_ok_button_shown", Boolean.toString(true));
                    activity.lockView.setPinOkButton(true);
                } else {
                    toggle.setChecked(true);
                    activity.lockPrefs.putSetting("lock_pin_ok_button_shown", Boolean.toString(false));
                    activity.lockView.setPinOkButton(false);
                }
                break;
            }
            default: {
                boolean isChecked = toggle.isChecked();
                // A checked switch becomes unchecked, stores false and puts the pattern view in
                // stealth mode; an unchecked one does the reverse.
                if (isChecked) {
                    toggle.setChecked(false);
                    activity.lockPrefs.putSetting("lock_pattern_trails_shown", Boolean.toString(false));
                    PatternLockView patternView = activity.lockView.patternView;
                    try {
                        patternView.setInStealthMode(true);
                        // Setting the current pattern again in its own mode redraws it under the
                        // new stealth setting; an exception here is swallowed, and the switch and
                        // stored value have already changed by then.
                        patternView.setPattern(patternView.getPatternViewMode(), patternView.getPattern());
                    } catch (Exception ignored) {
                    }
                } else {
                    toggle.setChecked(true);
                    activity.lockPrefs.putSetting("lock_pattern_trails_shown", Boolean.toString(true));
                    PatternLockView patternView = activity.lockView.patternView;
                    try {
                        patternView.setInStealthMode(false);
                        patternView.setPattern(patternView.getPatternViewMode(), patternView.getPattern());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
