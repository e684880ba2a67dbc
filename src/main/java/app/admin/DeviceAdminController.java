/*
 * Turns the app's device-admin receiver on and off. requestActivation enables the receiver
 * component and then opens the system screen that asks the user to grant admin rights.
 * deactivateAdmin removes the active admin and then disables the component again. The policy
 * manager and component name are fixed at construction from the given activity. Errors from
 * opening the screen or removing the admin are logged, not thrown.
 */
package app.admin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.listeners.BaseLockActivity;
import dev.soldavo.android.securenote.admin.XDeviceAdminReceiver;
import dev.soldavo.android.securenote.R;

import util.Logger;

public final class DeviceAdminController {
    public static final String TAG = DeviceAdminController.class.getSimpleName() + ": ";
    public final BaseLockActivity context;
    public final ComponentName adminComponent;
    public final DevicePolicyManager policyManager;

    // The admin receiver component that is registered as device administrator.
    public DeviceAdminController(final BaseLockActivity context) {
        this.context = context;
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names XDeviceAdminReceiver in this app's package; the same component is used for
        // activation, removal and the enabled setting.
        adminComponent = new ComponentName(this.context, XDeviceAdminReceiver.class);
    }

    public void requestActivation(final Activity activity) {
        String method = TAG + "requestActivateAdmin: ";
        // Enabled first, so the component named in the intent is active when the system screen
        // opens.
        setComponentEnabled(context, true);

        try {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    context.getResources().getString(R.string.admin_explanation));
            // The prompt activity is not kept in the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // The user's answer comes back to the given activity's onActivityResult with request
            // code 103.
            activity.startActivityForResult(intent, 103);
            Logger.info(method + "requestCode=103");
        } catch (Exception e) {
            Logger.error(method + e);
        }
    }

    public void deactivateAdmin() {
        String method = TAG + "deactivateAdmin: ";
        try {
            policyManager.removeActiveAdmin(adminComponent);
            Logger.info(method + "ok");
        } catch (Exception e) {
            Logger.error(method + e);
        }
        // Outside the try block, so the component is disabled even when removeActiveAdmin threw.
        setComponentEnabled(context, false);
    }

    /**
     * Uses the given activity only for its package manager and always targets adminComponent;
     * DONT_KILL_APP keeps the app's process running after the change.
     */
    public void setComponentEnabled(final BaseLockActivity activity, final boolean enabled) {
        PackageManager packageManager = activity.getPackageManager();
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        packageManager.setComponentEnabledSetting(adminComponent, state, PackageManager.DONT_KILL_APP);
    }
}
