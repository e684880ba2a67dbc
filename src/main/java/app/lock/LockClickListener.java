/*
 * Click handler whose type picks the action and how target and callback are cast: 0 verifies the
 * typed password, 1 toggles password visibility, and any other value hides the main screen's guide
 * tip and stores that choice. A pairing of type and arguments that doesn't match only fails, with
 * ClassCastException, when the view is clicked.
 */
package app.lock;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.helper.ViewUtils;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class LockClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final KeyEvent.Callback callback;

    public LockClickListener(Object target, KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {

        switch (type) {

            case 0: {

                LockController controller = (LockController) target;

                // Verifies LockController.inputText, kept in step with the field by
                // PinTextWatcher, as type 3; a rejected entry posts an AdLoadTask on the password
                // field with no delay, an accepted one hides the keyboard.
                if (!controller.verifier.verify(3, controller.inputText)) {
                    ViewUtils.postDelayedAction((AppCompatActivity) callback, controller.passwordEditText, false);
                } else {
                    ViewUtils.hideKeyboard((AppCompatActivity) callback, controller.passwordEditText);
                }

                break;
            }

            case 1:

                LockController controller = (LockController) target;

                // A null transformation method means the text is shown in clear, so the toggle
                // masks it; otherwise it unmasks it and swaps the eye icon to match.
                boolean passwordVisible = controller.passwordEditText.getTransformationMethod() == null;
                int selectionEnd = controller.passwordEditText.getSelectionEnd();

                ImageView toggleIcon = (ImageView) callback;

                if (passwordVisible) {
                    toggleIcon.setImageResource(R.drawable.ic_eye_on);

                    controller.passwordEditText.setTransformationMethod(
                            new PasswordTransformationMethod());

                } else {
                    toggleIcon.setImageResource(R.drawable.ic_eye_off);
                    controller.passwordEditText.setTransformationMethod(null);
                }

                // Restores the cursor position read before the transformation changed.
                controller.passwordEditText.setSelection(selectionEnd);

                break;

            default:

                MainActivity main = (MainActivity) target;
                // Settings hold booleans as strings, so this stores "false" from Boolean.toString.
                main.prefs.putSetting(
                        "show_guide_tip",
                        Boolean.toString(false));

                ((View) callback).setVisibility(View.GONE);

                break;
        }

    }
}
