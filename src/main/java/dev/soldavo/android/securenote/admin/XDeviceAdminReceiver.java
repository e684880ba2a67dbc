package dev.soldavo.android.securenote.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import dev.soldavo.android.securenote.R;

import util.Logger;

public class XDeviceAdminReceiver extends DeviceAdminReceiver {
    public XDeviceAdminReceiver() {}

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        String action = intent.getAction();
        Logger.debug("XDeviceAdminReceiver: onReceive: action=" + action);

        if (ACTION_DEVICE_ADMIN_DISABLE_REQUESTED.equals(action)) {
            try {
                abortBroadcast();
            } catch (Exception e) {
                Logger.error("XDeviceAdminReceiver: onReceive: abortBroadcast, " + e);
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public final void onEnabled(Context context, Intent intent) {
        Logger.debug("XDeviceAdminReceiver: onEnabled");

    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        Logger.debug("XDeviceAdminReceiver: onDisabled");

    }

    @Override
    public final CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getResources().getString(R.string.device_admin_receiver_description);
    }
}
