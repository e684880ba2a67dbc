/*
 * Lets the user pick and save the lock type, either as a first-time setup or as a later change.
 * onCreate reads the "is_first_setting" extra (default true) and "is_needed_to_lock", then builds
 * the rows and switches from stored settings. It loads the stored type into initialLockType and
 * lockType, draws it with updateForLockType, and can open the type popup by itself. savePassword
 * writes or clears the stored credential and the shared CipherManager instance, then queues
 * follow-up work on the UI thread. Back and the up arrow both return RESULT_CANCELED with the
 * first-setting and changed-notes flags.
 */
package dev.soldavo.android.securenote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import errors.ErrorCallback;
import app.compat.CompatDelegate;
import app.compat.ProgressController;
import app.data.NoteStore;
import dev.soldavo.android.securenote.R;
import app.helper.ViewUtils;
import app.listeners.ActionRunnable;
import app.listeners.BaseLockActivity;
import app.listeners.DelayedTaskRunnable;
import app.listeners.LockSettingsClickListener;
import app.listeners.PopupOpenListener;
import app.listeners.SwitchToggleListener;
import app.lock.CipherManager;
import app.lock.LockController;
import app.lock.LogTags;
import util.Logger;

public class LockSettingsActivity extends BaseLockActivity {

    public LockSettingsActivity activity;
    public NoteStore noteStore;

    public ProgressController progress;

    public Handler handler;
    public CompatDelegate lockPrefs;

    public TextView titleText, descriptionText, typeText;
    public View passwordRow, patternRow;

    public LockController lockView;

    /**
     * initialLockType keeps the type stored when the screen opened; lockType holds the current
     * choice. Only initialLockType decides the title in the none case of updateForLockType.
     */
    public int initialLockType, lockType;

    /**
     * changedLockedNotes is returned in the result extras on back, so the caller learns of note
     * changes even on cancel.
     */
    public boolean firstSetting = true, changedLockedNotes = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the credential entry out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.lock_settings_activity);

        activity = this;

        // Bound to the main looper so tasks posted below run on the UI thread.
        handler = new Handler(getMainLooper());

        // Notes
        noteStore = new NoteStore(this);

        // Init helper
        lockPrefs = new CompatDelegate(6, this);

        progress = new ProgressController(this);

        // Data
        if (getIntent() != null) {
            // if not defined, treat as first setting
            firstSetting = getIntent().getBooleanExtra("is_first_setting", true);

            // Only an explicit true clears unlocked; a missing or false extra leaves the inherited
            // value as it is.
            if (getIntent().getBooleanExtra("is_needed_to_lock", false)) {
                unlocked = false;
            }
        } else {
            // A null intent is handled like a first setup.
            firstSetting = true;
        }

        // active lock when not first setting
        lockEnabled = !firstSetting;

        Logger.info("LockSettingsActivity: onCreate: first=" + firstSetting);

        // Back button
        ActionBar actionBar = getSupportActionBar();

        View topRow = findViewById(R.id.lock_none_rl);
        topRow.setOnClickListener(new LockSettingsClickListener(this, 0));
        // On first setup the top row is hidden and no up arrow is added; later edits get both.
        if (firstSetting) {
            topRow.setVisibility(View.GONE);
        } else {
            topRow.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        titleText = findViewById(R.id.lock_setting_title_tv);

        descriptionText = findViewById(R.id.lock_setting_describe_tv);

        // init lock view
        typeText = findViewById(R.id.lock_type_tv);

        lockView = new LockController(this, 20, new ErrorCallback(8));
        lockView.hintView.setHint("");
        lockView.updateMode(this, false, -1, false);

        Switch passSwt = findViewById(R.id.lock_pass_swt);
        // setting defaults to "true" when null or empty; the switch shows the inverse
        final String okButtonShown = lockPrefs.getSetting("lock_pin_ok_button_shown");
        // Worked values: null or "" gives unchecked, "true" gives unchecked, "false" gives
        // checked, and any other text also gives checked because parseBoolean returns false.
        passSwt.setChecked(!(TextUtils.isEmpty(okButtonShown) || Boolean.parseBoolean(okButtonShown)));
        passwordRow = findViewById(R.id.lock_pass_ok_rl);
        passwordRow.setOnClickListener(new SwitchToggleListener(this, passSwt, 0));

        Switch showTrailsSwt = findViewById(R.id.lock_pattern_swt);
        // default ON - "true", when null or empty
        final String patternShown = lockPrefs.getSetting("lock_pattern_trails_shown");
        // Worked values: null or "" gives checked, "true" gives checked, and "false" or any other
        // text gives unchecked.
        showTrailsSwt.setChecked(TextUtils.isEmpty(patternShown) || Boolean.parseBoolean(patternShown));
        patternRow = findViewById(R.id.lock_pattern_reset_rl);
        patternRow.setOnClickListener(new SwitchToggleListener(this, showTrailsSwt, 1));

        // cancel or confirm
        final TextView confirmBtn = findViewById(R.id.lock_confirm_ok);
        if (firstSetting) {
            confirmBtn.setText(getString(R.string.confirm));
        } else {
            confirmBtn.setText(getString(R.string.done));
        }
        confirmBtn.setOnClickListener(new LockSettingsClickListener(this, 1));

        // The stored type drives the first render before any user choice.
        initialLockType = lockPrefs.getLockPassType();
        lockType = initialLockType;

        updateForLockType(lockType);

        // Popup order is lockscreen, PIN, pattern, none; the widest item is measured so the popup
        // fits its longest label.
        String[] items = new String[]{activity.getResources().getString(R.string.lock_type_lockscreen),
                activity.getResources().getString(R.string.lock_type_pin),
                activity.getResources().getString(R.string.lock_type_pattern),
                activity.getResources().getString(R.string.lock_type_none)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        final int maxWidth = ViewUtils.measureMaxItemWidth(activity, adapter);

        final String autoOpenLockListStr = lockPrefs.getSetting("show_lock_list_auto");
        // default ON - "true", when null or empty
        boolean autoOpenLockList = TextUtils.isEmpty(autoOpenLockListStr) || Boolean.parseBoolean(autoOpenLockListStr);

        typeText.setOnClickListener(new PopupOpenListener(this, adapter, maxWidth, autoOpenLockList));
        if (autoOpenLockList) {
            // A zero delay still defers opening until onCreate returns and the current main-thread
            // work is done.
            handler.postDelayed(new DelayedTaskRunnable(this, 0), 0);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        Logger.info("LockSettingsActivity: onDestroy");

        // Dismissed after super.onDestroy so a dialog still showing is not left attached to a dead
        // window.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Handle action_bar item clicks here.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it returns the same result extras as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        Logger.info("LockSettingsActivity: onBackPressed");

        Intent res = new Intent();
        // The caller gets both flags even though the result code is always RESULT_CANCELED.
        res.putExtra("is_first_setting", firstSetting);
        res.putExtra("is_changed_locked_notes", changedLockedNotes);
        setResult(RESULT_CANCELED, res);
        super.onBackPressed();
    }

    /**
     * Type codes: 1 pattern, 2 PIN, 3 system lockscreen, anything else none. Each type shows only
     * its own option row.
     */
    public final void updateForLockType(int type) {
        if (type == 1) {
            titleText.setText(getResources().getString(R.string.use_template, getResources().getString(R.string.lock_type_pattern).toLowerCase()));
            if (firstSetting) {
                descriptionText.setText(getResources().getString(R.string.password_intro_pattern));
            } else {
                descriptionText.setText(getResources().getString(R.string.password_update_pattern));
            }
            typeText.setText(getResources().getString(R.string.lock_type_pattern));
            passwordRow.setVisibility(View.GONE);
            patternRow.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            titleText.setText(getResources().getString(R.string.use_template, getResources().getString(R.string.lock_type_pin)));
            if (firstSetting) {
                // The PIN text states a 20-digit figure, built from the digits string resource.
                descriptionText.setText(getResources().getString(R.string.password_intro_pin, getResources().getString(R.string.digits, 20)));
            } else {
                descriptionText.setText(getResources().getString(R.string.password_update_pin, getResources().getString(R.string.digits, 20)));
            }
            typeText.setText(getResources().getString(R.string.lock_type_pin));
            passwordRow.setVisibility(View.VISIBLE);
            patternRow.setVisibility(View.GONE);
        } else if (type == 3) {
            titleText.setText(getResources().getString(R.string.use_template, getResources().getString(R.string.lock_type_lockscreen).toLowerCase()));
            if (firstSetting) {
                descriptionText.setText(getResources().getString(R.string.password_intro_system));
            } else {
                descriptionText.setText(getResources().getString(R.string.password_update_system));
            }
            typeText.setText(getResources().getString(R.string.lock_type_lockscreen));
            passwordRow.setVisibility(View.GONE);
            patternRow.setVisibility(View.GONE);
        } else /*none*/ {
            // The title follows the type stored at open, not the current choice: for example,
            // opening with PIN (2) and then choosing none shows the lock-off title.
            if (initialLockType == 0) {
                titleText.setText(getResources().getString(R.string.lock_app_locked));
            } else {
                titleText.setText(getResources().getString(R.string.lock_app_off));
            }
            descriptionText.setText("");
            typeText.setText(getResources().getString(R.string.lock_type_none));
            passwordRow.setVisibility(View.GONE);
            patternRow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true once the settings are written. Type 0 clears the stored credential data, stores
     * type "0" and drops the shared CipherManager instance. Any other type needs a non-empty
     * password: a new CipherManager encrypts a fixed string, the ciphertext and type are stored,
     * and PIN type 2 also stores the password length. Any exception yields false.
     */
    public final boolean savePassword(String password, int type, boolean useCallback) {
        boolean ok;
        CipherManager cipherManager = null;
        try {
            if (type == 0) {
                lockPrefs.putSetting("lock_pass_data", "");
                lockPrefs.putSetting("lock_pass_type", String.valueOf(type));

                // The shared instance is cleared while holding the class monitor.
                synchronized (CipherManager.class) {
                    CipherManager.instance = null;
                }

                Logger.warn(LogTags.LOG_TAG + "savePassword: none");

                ok = true;
            } else {
                if (TextUtils.isEmpty(password)) {
                    Logger.warn(LogTags.LOG_TAG + "savePassword: empty");

                    ok = false;
                } else {
                    cipherManager = CipherManager.create(password);

                    // If encryption returns null, nothing is written and the call fails.
                    String cipherData = cipherManager.encryptString("secure_note_cipher_plain_text");
                    if (cipherData != null) {
                        lockPrefs.putSetting("lock_pass_data", cipherData);
                        lockPrefs.putSetting("lock_pass_type", String.valueOf(type));

                        // Only PIN saves a length; for other types, a length stored earlier is
                        // left as it is.
                        if (type == 2) {
                            lockPrefs.putSetting("lock_pin_length", String.valueOf(password.length()));
                        }

                        // The new cipher becomes the shared instance only after both settings are
                        // stored.
                        CipherManager.setInstance(cipherManager);

                        Logger.info(LogTags.LOG_TAG + "savePassword: ok");

                        ok = true;
                    } else {
                        ok = false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(LogTags.LOG_TAG + "savePassword: error: " + e);
            ok = false;
        }

        // On success the follow-up runs only when useCallback is set; on failure a follow-up is
        // always queued and receives the flag.
        if (ok) {
            if (useCallback) {
                runOnUiThread(new DelayedTaskRunnable(this, 1));
            }
        } else {
            // drop the key material of a cipher that was not kept
            if (cipherManager != null) {
                cipherManager.key = null;
                cipherManager.iv = null;
            }
            // runOnUiThread runs the task at once on the main thread and posts it from any other
            // thread, so savePassword works from either.
            runOnUiThread(new ActionRunnable(this, useCallback, 0));
        }

        return ok;
    }
}
