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

    public LockClickListener(Object object, KeyEvent.Callback v, int k) {
        this.type = k;
        target = object;
        this.callback = v;
    }

    @Override
    public void onClick(View v1) {

        switch (type) {

            case 0:

                LockController s = (LockController) target;

                if (!s.verifier.verify(3, s.inputText)) {
                    ViewUtils.postDelayedAction((AppCompatActivity) callback, s.passwordEditText, false);
                } else {
                    ViewUtils.hideKeyboard((AppCompatActivity) callback, s.passwordEditText);
                }

                break;

            case 1:

                LockController s2 = (LockController) target;

                boolean b = s2.passwordEditText.getTransformationMethod() == null;
                int sl = s2.passwordEditText.getSelectionEnd();

                ImageView i = (ImageView) callback;

                if (b) {
                    i.setImageResource(R.drawable.ic_eye_on);

                    s2.passwordEditText.setTransformationMethod(
                            new PasswordTransformationMethod());

                } else {
                    i.setImageResource(R.drawable.ic_eye_off);
                    s2.passwordEditText.setTransformationMethod(null);
                }

                s2.passwordEditText.setSelection(sl);

                break;

            default:

                MainActivity a = (MainActivity) target;
                a.prefs.putSetting(
                        "show_guide_tip",
                        Boolean.toString(false));

                ((View) callback).setVisibility(View.GONE);

                break;
        }

    }
}
