package app.listeners;

import android.view.View;
import android.widget.Switch;

import app.compat.CompatDelegate;
import com.andrognito.patternlockview.PatternLockView;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

/**
 * Toggles one lock setting by hand. Action 0 is the PIN OK button; any other action is the pattern
 * trails.
 */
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
                Switch sw = toggle;
                boolean isChecked = sw.isChecked();
                LockSettingsActivity s = activity;
                // The switch is set to the opposite of its state at click time. The setting is
                // stored and applied to the lock view right away.
                if (isChecked) {
                    sw.setChecked(false);
                    CompatDelegate prefs = s.prefs2;
                    prefs.putSetting("lock_pin_ok_button_shown", Boolean.toString(true));
                    s.lockView.setPinOkButton(true);
                } else {
                    sw.setChecked(true);
                    CompatDelegate prefs = s.prefs2;
                    prefs.putSetting("lock_pin_ok_button_shown", Boolean.toString(false));
                    s.lockView.setPinOkButton(false);
                }
                break;
            }
            default: {
                Switch sw = toggle;
                boolean isChecked = sw.isChecked();
                LockSettingsActivity s = activity;
                if (isChecked) {
                    sw.setChecked(false);
                    CompatDelegate prefs = s.prefs2;
                    prefs.putSetting("lock_pattern_trails_shown", Boolean.toString(false));
                    PatternLockView p = s.lockView.patternView;
                    // Stealth mode is changed, then the current pattern is redrawn in its current
                    // mode. View errors are ignored, and the setting stays stored either way.
                    try {
                        p.setInStealthMode(true);
                        p.i(p.getPatternViewMode(), p.getPattern());
                    } catch (Exception ignored) {
                    }
                } else {
                    sw.setChecked(true);
                    CompatDelegate prefs = s.prefs2;
                    prefs.putSetting("lock_pattern_trails_shown", Boolean.toString(true));
                    PatternLockView p = s.lockView.patternView;
                    try {
                        p.setInStealthMode(false);
                        p.i(p.getPatternViewMode(), p.getPattern());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
