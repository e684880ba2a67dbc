/*
 * Base activity that puts its screens behind the app lock. The unlocked flag is cleared on pause
 * and on each new intent, and onResume decides whether it may be set again, using the lock type,
 * whether the application reports being in the background, and whether CipherManager holds a valid
 * instance. While still locked, it starts LockActivity with request 101 if a lock pass is stored,
 * or LockSettingsActivity with request 102 if none is. onActivityResult turns those results back
 * into the unlocked flag or closes the task. prefs is created in onCreate, and the later callbacks
 * depend on it.
 */
package app.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.tasks.BillingResult;
import C0.p_2;
import app.compat.CompatDelegate;
import app.lock.CipherManager;
import util.Logger;
import dev.soldavo.android.securenote.common.XApplication;
import dev.soldavo.android.securenote.ui.LockActivity;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class BaseLockActivity extends AppCompatActivity implements p_2 {
    /**
     * Log prefix built in onCreate from the subclass name; onActivityResult also tests it to
     * choose finish() over finishAffinity().
     */
    public String tag;
    public CompatDelegate prefs;

    /**
     * Written from lifecycle callbacks and from n(); volatile makes each write visible to other
     * threads.
     */
    public volatile boolean unlocked = false;
    public volatile boolean lockNeeded = false;
    /**
     * When false, onPause keeps unlocked as it is and onResume skips every lock check.
     */
    public boolean lockEnabled = true;

    @Override
    public final void n(BillingResult result, List purchases) {
        Logger.info(tag + "onPurchasesUpdated:" + result.responseCode + ", " + result.debugMessage);
        // Only a zero response code with a non-null purchase list sets both flags; lockNeeded is
        // later forwarded by openLockSettings as is_needed_to_lock. Any other result leaves both
        // flags unchanged.
        if (result.responseCode == 0 && purchases != null) {
            unlocked = true;
            lockNeeded = true;
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        Logger.info(tag + "onActivityResult: " + req + ", " + res + ", " + (data == null));
        if (req == 101) { // unlock
            if (res == Activity.RESULT_OK) {
                unlocked = true;
                lockNeeded = false;
            } else if (data != null) {
                CipherManager.clearInstance();
                // A subclass whose tag starts with BillingActivity only finishes itself; every
                // other one also finishes the activities below it in the task.
                if (tag.startsWith("BillingActivity")) {
                    finish();
                } else {
                    finishAffinity();
                }
            }
        } else if (req == 102) { // settings
            // With no stored lock pass after returning from settings, the whole task is closed,
            // but only when result data came back.
            if (TextUtils.isEmpty(prefs.getSetting("lock_pass_data"))) {
                if (data != null) {
                    Logger.info(tag + "onActivityResult: lock settings > no lock pass > finish");
                    finishAffinity();
                }
            } else {
                // A missing extra defaults to true, so only an explicit is_first_setting of false
                // marks the screen unlocked.
                if (data != null &&
                        !data.getBooleanExtra("is_first_setting", true)) {
                    Logger.info(tag + "onActivityResult: not first lock setting");
                    unlocked = true;
                }
            }
        } else {
            super.onActivityResult(req, res, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a subclass named NoteActivity gets the tag "NoteActivity.BaseLockActivity:
        // ".
        tag = getClass().getSimpleName() + "." + BaseLockActivity.class.getSimpleName() + ": ";
        this.prefs = new CompatDelegate(6, this);
        // A screen created while the cipher is valid, or with lock type 0, starts unlocked.
        unlocked = isValidLockInstance();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Logger.info(tag + "onNewIntent: unlocked=" + unlocked + " > false");
        // Each new intent forces the next onResume to check the lock again.
        unlocked = false;
    }

    @Override
    public void onPause() {
        if (lockEnabled) {
            Logger.info(tag + "onPause: unlocked=" + unlocked + " > false");
            unlocked = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lockEnabled) {
            Logger.info(tag + "onResume: unlocked=" + unlocked);
            if (!unlocked) {
                // If the application is not an XApplication, inBg stays false and the screen
                // counts as not backgrounded, so it is unlocked again.
                Application app = getApplication();
                boolean inBg = false;
                if (app instanceof XApplication) {
                    inBg = ((XApplication) app).inBackground;
                }
                if (!inBg) {
                    unlocked = true;
                    Logger.info(tag + "onResume: not moved to bg -> unlocked=true");
                }
            }

            // Lock type 0 always counts as unlocked, whatever happened above.
            boolean isNone = (prefs.getLockPassType() == 0);
            if (isNone) {
                unlocked = true;
                Logger.info(tag + "onResume: none lock");
            }
            // The flag alone is not enough: without a valid CipherManager instance it is reset to
            // false and the lock flow below runs.
            if (unlocked && isValidLockInstance()) return;
            if (unlocked) {
                unlocked = false;
                Logger.info(tag + "onResume: pass invalid -> unlocked=false");
            }

            // Without a stored lock pass there is nothing to unlock against, so first-time lock
            // settings opens instead of LockActivity.
            if (TextUtils.isEmpty(prefs.getSetting("lock_pass_data"))) {
                Logger.info(tag + "onResume: go to settings activity");
                openLockSettings(true);
            } else {
                Logger.info(tag + "onResume: go to unlock activity");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // SINGLE_TOP together with REORDER_TO_FRONT brings an existing LockActivity
                // forward instead of stacking a new one.
                intent.setClass(this, LockActivity.class)
                        .putExtra("package_name", getPackageName())
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 101);
            }
        }
    }

    public final boolean isValidLockInstance() {
        return ((prefs.getLockPassType() == 0) ||
                (CipherManager.isInstanceValid()));
    }

    /**
     * The result comes back to onActivityResult under request 102, which checks is_first_setting
     * against the same default of true.
     */
    public final void openLockSettings(boolean firstSetting) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, LockSettingsActivity.class)
                .putExtra("is_first_setting", firstSetting)
                .putExtra("is_needed_to_lock", lockNeeded)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 102);
    }
}
