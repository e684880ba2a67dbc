/*
 * Runnable that holds one of seven actions in four final fields, with mode choosing the action.
 * Mode 0 shows a progress message on the lock settings screen and passes itself to a background
 * DelayedTask. Modes 1 and 2 deliver an activity result through a ResultRegistry. Mode 3 sets a
 * typeface, mode 4 hands an intent to a consumer, mode 5 reports current permission states to an
 * activity, and any other mode posts a notification. What target, value and requestCode hold
 * depends on mode, and each branch casts them to match.
 */
package app.listeners;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import app.callback.CallbackHolder;
import app.callback.ResultCallback;
import app.compat.ProgressController;
import app.intents.IntentConsumer;
import androidx.core.app.ActivityCompat;
import app.result.ResultRegistry;
import app.tasks.DelayedTask;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import scope.ScopeHolder;

public final class DispatchRunnable  implements Runnable {
    public final int mode;
    public final Object target;
    public final int requestCode;
    public final Object value;

    @Override
    public final void run() {
        // Each branch casts its fields to the types it needs, so the constructor arguments must
        // fit the mode or run throws ClassCastException.
        switch (mode) {
            case 0:
                LockSettingsActivity settingsActivity = (LockSettingsActivity) target;
                ProgressController controller = settingsActivity.progress;
                // The message is shown on the calling thread before the new thread starts, so it
                // is visible while the background task runs.
                controller.show(controller.context.getString(R.string.update_password_message), false, null);
                new Thread(new DelayedTask(10, this)).start();
                return;
            case 1:
                ScopeHolder scopeHolder = (ScopeHolder) value;
                Object result = scopeHolder.payload;
                ResultRegistry registry = (ResultRegistry) target;
                // requestCode is turned into a registered key, and an unknown code drops the
                // result with no effect.
                String key = (String) registry.codeToKey.get(requestCode);
                if (key != null) {
                    CallbackHolder callbackHolder = (CallbackHolder) registry.keyToCallback.get(key);
                    if (callbackHolder != null) {
                        ResultCallback callback = callbackHolder.callback;
                        // remove returns true only when key was in launchedKeys, so the callback
                        // fires at most once per launch. A result for a key with a callback that
                        // was not launched is dropped.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(result);
                        }
                    }else {
                        // With no callback registered, the key is taken out of unregisteredKeys
                        // and the result is stored under it in pendingResults.
                        registry.unregisteredKeys.remove(key);
                        registry.pendingResults.put(key, result);
                    }
                }
                return;
            case 2:
                Intent intent = new Intent();
                // A failed IntentSender launch is reported as Activity.RESULT_CANCELED, with the
                // exception attached under the androidx extra key.
                intent.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) value);
                ((ResultRegistry) target).dispatchResult(requestCode, Activity.RESULT_CANCELED, intent);
                return;
            case 3:
                ((TextView) value).setTypeface((Typeface) target, requestCode);
                return;
            case 4:
                ((IntentConsumer) value).handle((Intent) target, requestCode);
                return;
            case 5:
                String[] permissions = (String[]) value;
                // grantResults[i] pairs with permissions[i] and holds PERMISSION_GRANTED or
                // PERMISSION_DENIED as checkPermission reports it for this package now. An empty
                // permissions array gives an empty result array.
                int[] grantResults = new int[permissions.length];
                Activity activity = (Activity) target;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            // requestCode is the notification id. Posting again with an id that is still shown
            // replaces that notification.
            default:
                ((SystemForegroundService) target).mNotificationManager.notify(requestCode, (Notification) value);
        }
    }

    /**
     * Mode 0: run() reads only target; DelayedTask 10 saves value as the password and requestCode
     * as the lock type.
     */
    public DispatchRunnable(LockSettingsActivity activity, String password, int lockType) {
        mode = 0;
        target = activity;
        value = password;
        requestCode = lockType;
    }

    /**
     * Here target comes first and the int before value is requestCode.
     */
    public DispatchRunnable(Object target, int requestCode, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.requestCode = requestCode;
        this.value = value;
    }

    /**
     * Here value comes first. Both of these constructors set the same four fields, just from a
     * different argument order.
     */
    public DispatchRunnable(Object value, Object target, int requestCode, int mode) {
        this.mode = mode;
        this.value = value;
        this.target = target;
        this.requestCode = requestCode;
    }

}
