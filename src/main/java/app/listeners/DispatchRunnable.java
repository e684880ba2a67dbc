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

/**
 * Each mode reads target, requestCode and value as different types and casts them in its own case.
 * A constructor call whose arguments don't match the chosen mode fails with ClassCastException
 * when run, not when built.
 */
public final class DispatchRunnable  implements Runnable {
    public final int mode;
    public final Object target;
    public final int requestCode;
    public final Object value;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                LockSettingsActivity settingsActivity = (LockSettingsActivity) target;
                ProgressController controller = settingsActivity.lockHelper;
                controller.show(((BaseLockActivity) controller.context).getString(R.string.update_password_message), false, null);
                // The update-password message is shown with false as the second argument. This
                // runnable is then handed to DelayedTask with code 10 on a new thread, so nothing
                // after show() blocks the caller.
                new Thread(new DelayedTask(10, this)).start();
                return;
            case 1:
                ScopeHolder scopeHolder = (ScopeHolder) value;
                Object generic = scopeHolder.payload;
                ResultRegistry registry = (ResultRegistry) target;
                // A request code with no registered key drops the result without any callback.
                String key = (String) registry.codeToKey.get(requestCode);
                if (key != null) {
                    CallbackHolder callbackHolder = (CallbackHolder) registry.keyToCallback.get(key);
                    if (callbackHolder != null) {
                        ResultCallback callback = callbackHolder.callback;
                        // The callback fires only if the key was still in launchedKeys. Removing
                        // it means one launch delivers at most one result.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(generic);
                        }
                    }else {
                        // With no callback for the key, the result is kept in pendingResults under
                        // that key instead.
                        registry.unregisteredKeys.remove(key);
                        registry.pendingResults.put(key, generic);
                    }
                }
                return;
            case 2:
                Intent intent = new Intent();
                // A failed IntentSender launch is reported as result code 0
                // (Activity.RESULT_CANCELED), with the exception attached under the androidx extra
                // key.
                Intent sendIntentException = ((Intent) intent.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")).putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) value);
                ((ResultRegistry) target).dispatchResult(requestCode, 0, sendIntentException);
                return;
            case 3:
                Typeface typeface = (Typeface) target;
                int style = requestCode;
                ((TextView) value).setTypeface(typeface, style);
                return;
            case 4:
                Intent intent1 = (Intent) target;
                int intentFlags = requestCode;
                ((IntentConsumer) value).handle(intent1, intentFlags);
                return;
            case 5:
                String[] permissions = (String[]) value;
                int[] grantResults = new int[permissions.length];
                Activity activity = (Activity) target;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int length = permissions.length;
                for (int i = 0; i <length; i++) {
                    // Results come from the permission state already held, without prompting. They
                    // keep the input order, and an empty array yields an empty result.
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            default:
                // Any mode outside 0 to 5 lands here. requestCode is used as the notification id.
                SystemForegroundService systemForegroundService = (SystemForegroundService) target;
                systemForegroundService.mNotificationManager.notify(requestCode, (Notification) value);
        }
    }

    /**
     * Mode 0 reads only target. The string and int are stored but unused by run().
     */
    public DispatchRunnable(LockSettingsActivity lockSettingsActivity, String str, int i) {
        mode = 0;
        target = lockSettingsActivity;
        value = str;
        requestCode = i;
    }

    /**
     * The two general constructors differ only in where the int sits, so the argument order
     * decides which object becomes target.
     */
    public DispatchRunnable(Object target, int requestCode, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.requestCode = requestCode;
        this.value = value;
    }

    public DispatchRunnable(Object value, Object target, int requestCode, int mode) {
        this.mode = mode;
        this.value = value;
        this.target = target;
        this.requestCode = requestCode;
    }

}
