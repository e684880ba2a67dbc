/*
 * Mirrors the password field's text into LockController.inputText after every edit and switches
 * the field's underline to the active line colour when the first character is typed. The before
 * and on-change callbacks do nothing, so all work happens once the edit is applied.
 */
package app.lock;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import dev.soldavo.android.securenote.R;

public final class PinTextWatcher implements TextWatcher {

    public final LockController controller;
    public final AppCompatActivity activity;

    public PinTextWatcher(LockController controller, AppCompatActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        this.controller.inputText = text;

        // Length 1 catches the first typed character, so the tint is set then rather than on every
        // keystroke; deleting back to empty leaves it, and clearPassword restores the grey.
        if (!TextUtils.isEmpty(text) && this.controller.inputText.length() == 1) {
            int textColor = activity.getResources().getColor(R.color.colorContentItemLine);
            ColorStateList colorStateList = ColorStateList.valueOf(textColor);
            this.controller.passwordEditText.setBackgroundTintList(colorStateList);
        }

    }
}
