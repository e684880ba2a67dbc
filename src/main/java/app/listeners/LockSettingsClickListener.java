/*
 * Handles the two buttons of the lock settings screen: action 0 hides the keyboard and acts as
 * back, and any other action checks the entered secret and saves or changes the lock. The secret
 * is read from lockView according to initialLockType: 1 gives the pattern, 2 the PIN, 3 the
 * password, and anything else null. A first setting saves at once through savePassword and, on
 * success, posts a DelayedTask. A change hides the keyboard and either finishes with no change or
 * posts a DispatchRunnable that carries the secret and type.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.helper.ViewUtils;
import app.tasks.DelayedTask;
import app.tasks.MessageMaker;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;

public final class LockSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final LockSettingsActivity activity;

    public LockSettingsClickListener(LockSettingsActivity settings, int action) {
        this.action = action;
        this.activity = settings;
    }

    @Override
    public final void onClick(View view) {
        final LockSettingsActivity settings = activity;
        boolean done = false;
        switch (action) {
            case 0: {
                // lockView may be null here, so the keyboard is hidden only when it exists; back
                // runs either way.
                if (settings.lockView != null) {
                    View textView = settings.lockView.passwordEditText;
                    textView.clearFocus();
                    ViewUtils.hideKeyboard(settings.activity, textView);
                }
                settings.onBackPressed();
                break;
            }
            default: {
                // initialLockType is the type picked in the popup, which may differ from the saved
                // lockType compared below.
                int type = settings.initialLockType;
                final String password;
                if (type == 1) {
                    password = settings.lockView.patternText;
                } else if (type == 2) {
                    password = settings.lockView.pinText;
                } else if (type == 3) {
                    password = settings.lockView.inputText;
                } else {
                    password = null;
                }

                // Any failed check breaks out of this block with done still false, so nothing is
                // saved and no follow-up is posted.
                validate:
                {
                    if (type == 1) {
                        // A pattern needs at least two characters in patternText: "1" fails and
                        // shows pattern_too_short, while "12" passes.
                        if ((TextUtils.isEmpty(password)) || password.length() < 2) {
                            MessageMaker.make(Toast.LENGTH_SHORT, settings.activity,
                                                 settings.activity.getString(
                                                         R.string.pattern_too_short))
                                    .show();
                            break validate;
                        }
                    } else if (type == 2) {
                        // A PIN is rejected only when empty; unlike a pattern, its length is not
                        // checked here.
                        if ((TextUtils.isEmpty(password))) {
                            MessageMaker.make(Toast.LENGTH_SHORT, settings.activity,
                                                 settings.getResources()
                                                         .getString(
                                                                 R.string.pin_empty,
                                                                 settings.getResources()
                                                                         .getString(
                                                                                 R.string.digits,
                                                                                 20)))
                                    .show();
                            break validate;
                        }
                    } else if (type == 3) {
                        if ((TextUtils.isEmpty(password))) {
                            MessageMaker.make(Toast.LENGTH_SHORT, settings.activity,
                                                 settings.getResources()
                                                         .getString(
                                                                 R.string.password_empty))
                                    .show();
                            break validate;
                        }
                    }

                    // first setting or change password
                    if (settings.firstSetting) {
                        // The result of savePassword decides whether the follow-up at the end
                        // runs.
                        done = settings.savePassword(password, type, false);
                    } else {
                        View textView = settings.lockView.passwordEditText;
                        textView.clearFocus();
                        ViewUtils.hideKeyboard(settings.activity, textView);

                        int oldType = settings.lockType;
                        boolean changeToNone = type == 0;
                        // Going from type 0 to type 0 changes nothing, so the screen finishes at
                        // once and reports no changed locked notes.
                        if ((oldType == 0) && changeToNone) {
                            Intent intent = new Intent();
                            intent.putExtra("is_changed_locked_notes", false);
                            settings.setResult(Activity.RESULT_OK, intent);
                            settings.finish();
                        } else {
                            // Every other combination hands the secret and new type to a
                            // DispatchRunnable on the activity handler; a delay of 0 still defers
                            // it until this click has returned.
                            settings.handler.postDelayed
                                    (new DispatchRunnable(settings, password, type), 0);
                        }
                        // done is set on the change path too, but the follow-up below also
                        // requires firstSetting, so it runs only after a first save.
                        done = true;
                    }
                }

                // Only a successful first save hides the keyboard and queues the DelayedTask
                // wrapping this listener.
                if (done && settings.firstSetting) {
                    View textView = settings.lockView.passwordEditText;
                    textView.clearFocus();
                    ViewUtils.hideKeyboard(settings.activity, textView);
                    settings.handler.postDelayed(
                            new DelayedTask(9, this),
                            0);
                }
            }
        }
    }
}
