/*
 * Checks an entered pattern, PIN or password for LockActivity, and handles the back key on its
 * password field. verify() builds a CipherManager from the entered key, publishes it as the shared
 * instance, and accepts the key only if the stored lock_pass_data decrypts to a fixed marker text;
 * otherwise the shared instance is cleared again. The lock view is then updated for success or
 * failure, and a success posts a DelayedTask to the main looper.
 */
package app.listeners;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.compat.CompatDelegate;
import app.keypad.KeypadListener;
import app.lock.CipherManager;
import app.lock.LockVerifier;
import app.lock.LogTags;
import com.andrognito.patternlockview.PatternLockView;
import util.Logger;
import app.tasks.DelayedTask;
import dev.soldavo.android.securenote.ui.LockActivity;

public final class PasswordVerifyListener implements LockVerifier, KeypadListener {
    public final LockActivity activity;

    public PasswordVerifyListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean verify(int type, String cipherKey) {
        CompatDelegate prefs = activity.lockView.helper;
        String tag = LogTags.LOG_TAG;

        boolean isPass = false;
        // An empty key is rejected without touching CipherManager, so an existing shared instance
        // is kept.
        if (TextUtils.isEmpty(cipherKey)) {
            Logger.warn(tag + "verifyPassword: empty");
        } else {
            try {
                String dataToDecrypt = prefs.getSetting("lock_pass_data");
                CipherManager cipher = CipherManager.create(cipherKey);
                // The instance is published before decryption is checked; the failure path below
                // clears it, so it remains only for a matching key.
                synchronized (CipherManager.class) {
                    CipherManager.instance = cipher;
                }
                // the stored data only decrypts to the known text with the right key
                String plain = cipher.decryptString(dataToDecrypt);
                isPass = "secure_note_cipher_plain_text".equals(plain);
                if (isPass) {
                    Logger.info(tag + "verifyPassword: ok");
                }
            } catch (Exception e) {
                Logger.warn(tag + "verifyPassword: error: " + e);
            }
            if (!isPass) {
                CipherManager.clearInstance();
            }
        }

        if (isPass) {
            // If an ad was shown on the lock screen, its banner is cleared and the app icon and
            // name are made visible again.
            if (activity.adDisplayed) {
                if (activity.bannerAdHolder != null) {
                    activity.bannerAdHolder.clear();
                }
                activity.appIcon.setVisibility(View.VISIBLE);
                activity.appName.setVisibility(View.VISIBLE);
            }
            // Type 1 hides the pattern, type 2 clears the PIN, and every other type, including 0,
            // clears the password field.
            if (type == 1) {
                activity.lockView.patternContainer.setVisibility(View.GONE);
            } else if (type == 2) {
                activity.lockView.clearPin(activity.activity, true);
            } else {
                activity.lockView.clearPassword(activity.activity, true);
            }

            // continue on the main thread after a short delay
            new Handler(activity.getMainLooper())
                    .postDelayed(new DelayedTask(8, this), 100);
            return true;
        } else {
            // On failure the pattern view switches to WRONG, and the PIN or password field is
            // cleared with false.
            if (type == 1) {
                activity.lockView.patternView.setViewMode(PatternLockView.WRONG);
            } else if (type == 2) {
                activity.lockView.clearPin(activity.activity, false);
            } else {
                activity.lockView.clearPassword(activity.activity, false);
            }
            return false;
        }
    }

    /**
     * Back on the password field leaves the lock screen at once, even while the keyboard shows.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
