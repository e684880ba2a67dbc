/*
 * Binds the lock screen's three input modes, pattern, PIN and password, to their views and keeps
 * the latest value of each in public fields. The constructor finds the views, applies stored
 * settings for pattern trails, PIN length and the PIN OK button, and attaches the listeners that
 * collect input: LockStateHolder for patterns, NoteTaskRunner for the PIN pad, and PinTextWatcher,
 * EditorActionListener and LockClickListener for the password. updateMode then shows the container
 * for one mode and hides the others, and the two clear methods reset a mode's field and tint.
 */
package app.lock;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import app.compat.CompatDelegate;
import app.helper.MaskTransformation;
import app.helper.ViewUtils;
import app.tasks.NoteTaskRunner;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockActivity;
import dev.soldavo.android.securenote.ui.widget.OpenEditText;

import androidx.appcompat.app.AppCompatActivity;

public final class LockController {

    public final static String LOG_TAG = LockController.class.getSimpleName() + ": ";
    public final TextView hintView;
    public final EditText pinEditText;
    public final OpenEditText passwordEditText;

    public final View patternContainer;
    public final PatternLockView patternView;
    public final View pinContainer;
    public final PinLockView pinView;
    public final View passwordContainer;
    public final View passwordToggle;
    public final View guideTip;
    public final CompatDelegate helper;
    public final LockVerifier verifier;
    /**
     * Type last applied by updateMode: 1 pattern, 2 PIN, 3 password; any other value hides all
     * three.
     */
    public int mode;
    public String passwordText;
    public final int pinLength;
    public String pinText;
    /**
     * Live text of the password field, written by PinTextWatcher and handed to the verifier by the
     * editor-action and click listeners.
     */
    public String inputText;
    public String patternText;

    public LockController(final AppCompatActivity activity, int pinLength, LockVerifier verifier) {

        helper = new CompatDelegate(
                6,
                activity);

        this.verifier = verifier;
        hintView = activity.findViewById(R.id.hint_text);
        patternContainer = activity.findViewById(R.id.pattern_lock_container);
        patternView = activity.findViewById(R.id.pattern_lock_view);

        String val = helper.getSetting("lock_pattern_trails_shown");

        // A missing or empty setting counts as true, so trails show by default; any text other
        // than "true", ignoring case, parses as false.
        boolean isTrailsShown = TextUtils.isEmpty(val) ? true :
                Boolean.parseBoolean(val);

        // Stealth mode hides the drawn path, so it is the inverse of the trails setting.
        patternView.setInStealthMode(!isTrailsShown);

        // LockStateHolder stores each completed pattern in patternText and verifies it as type 1.
        patternView.listeners.add(
                new LockStateHolder(this));

        pinEditText = activity.findViewById(R.id.pin_lock_edit_text);
        pinEditText.setTransformationMethod(new MaskTransformation());

        pinContainer = activity.findViewById(R.id.pin_lock_container);
        pinView = activity.findViewById(R.id.pin_lock_view);

        // Falls back to the stored length, or 20 when none is stored
        if (pinLength < 1) {
            pinLength = helper.getIntSetting("lock_pin_length");
            // Only -1 brings in the default; any other stored value, even 0, is used, e.g.
            // argument 0 with stored 6 gives 6, with stored -1 gives 20.
            if (pinLength == -1) {
                pinLength = 20;
            }
        }
        this.pinLength = pinLength;

        val = helper.getSetting("lock_pin_ok_button_shown");
        boolean isPinOkButtonShown = TextUtils.isEmpty(val) ? true :
                Boolean.parseBoolean(val);

        // Must follow the assignment of this.pinLength, which setPinOkButton reads.
        setPinOkButton(isPinOkButtonShown);

        pinView.setPinLockListener(
                new NoteTaskRunner(
                        this,
                        7,
                        activity));

        passwordContainer = activity.findViewById(R.id.password_lock_container);
        passwordToggle = activity.findViewById(R.id.password_lock_option_view);
        guideTip = activity.findViewById(R.id.set_password_guide_tip);
        passwordEditText = activity.findViewById(R.id.password_lock_type_edit_text);

        // Keeps inputText equal to the field's text, which the verify calls read.
        passwordEditText
                .addTextChangedListener(new PinTextWatcher(this, activity));

        passwordEditText.setOnEditorActionListener(
                new EditorActionListener(0, this));

        // guideTip gets the type 0 listener, so tapping it runs the same password check as the
        // keyboard action.
        guideTip.setOnClickListener(
                new LockClickListener(this, activity, 0));

        ImageView view = activity.findViewById(R.id.password_toggle);

        // The toggle icon is passed as callback so the type 1 listener can swap its eye image.
        view.setOnClickListener(
                new LockClickListener(this, view, 1));
    }

    public void clearPassword(LockActivity activity, boolean leave) {
        // With leave true only the hint is hidden and the typed text stays; otherwise the field
        // and passwordText are emptied and the underline returns to the grey colour that
        // PinTextWatcher replaces on the first typed character.
        if (leave) {
            hintView.setVisibility(View.GONE);
        } else {
            passwordEditText.setText("");
            passwordText = "";
            int textColor = activity.getResources().getColor(R.color.colorContentItemLineGrey);
            ColorStateList colorStateList = ColorStateList.valueOf(textColor);
            passwordEditText.setBackgroundTintList(colorStateList);
        }
    }

    public void clearPin(LockActivity activity, boolean leave) {
        if (leave) {
            hintView.setVisibility(View.GONE);
        } else {
            // pinText is null until first set, which isEmpty treats as empty, so the pad is reset
            // only when a PIN was entered.
            if (!TextUtils.isEmpty(pinText)) {
                pinView.resetPinLockView();
            }

            pinText = "";
            pinEditText.setText("");
            int textColor = activity.getResources().getColor(R.color.colorContentItemLineGrey);
            ColorStateList colorStateList = ColorStateList.valueOf(textColor);
            pinEditText.setBackgroundTintList(colorStateList);
        }
    }

    public void setPinOkButton(boolean show) {

        try {

            // With the OK button shown the length is 20 rather than pinLength, e.g. pinLength 4
            // gives 20 with the button and 4 without; exceptions from the view are ignored and
            // leave it as it was.
            pinView.setShowOkButton(show);
            pinView.setPinLength(show ? 20 : pinLength);

        } catch (Exception ignore) {
        }

    }

    public void updateMode(AppCompatActivity activity,
                    boolean leave, int mode, boolean showGuide) {

        // A negative mode reads the stored lock type instead of the argument.
        int passType = mode >= 0 ? mode :
                helper.getLockPassType();

        this.mode = passType;

        if (passType == 1) {
            patternContainer.setVisibility(View.VISIBLE);
            // leave picks GONE, so hidden containers take no space, over INVISIBLE, which keeps
            // their space in the layout.
            pinContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            passwordContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
        } else if (passType == 2) {
            patternContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            pinContainer.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
        } else if (passType == 3) {
            patternContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            pinContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            passwordContainer.setVisibility(View.VISIBLE);

            passwordEditText.requestFocus();

            if (showGuide) {
                passwordToggle.setVisibility(View.VISIBLE);
                guideTip.setVisibility(View.VISIBLE);
            } else {
                passwordToggle.setVisibility(View.GONE);
                guideTip.setVisibility(View.GONE);
            }

            // This tests the argument, not this.mode: -1 without the guide skips the post, while
            // any other value, even another negative, posts it.
            if (showGuide || mode != -1) {
                ViewUtils.postDelayedAction(activity, passwordEditText, true);
            }
        } else {
            // Any other type hides all three containers.
            pinContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            patternContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
            passwordContainer.setVisibility(leave ? View.GONE : View.INVISIBLE);
        }

    }
}
