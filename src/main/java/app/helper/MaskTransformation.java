/*
 * Masks a field's text by wrapping it in a MaskedText, so each character is shown as a filled
 * circle.
 */
package app.helper;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class MaskTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence text, View view) {

        MaskedText masked = new MaskedText();
        masked.text = text;

        return masked;
    }

}
