package dev.soldavo.android.securenote.common;

import app.ads.AdsApplication;

import androidx.lifecycle.LifecycleOwner;

import util.Logger;

public class XApplication extends AdsApplication {
    public boolean inBackground = false;

    public XApplication() { }

    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.debug("XApplication: onCreate");

        // check version
        int pre_version = prefs.getIntSetting("version_code");
        int cur_version;
        try {
            cur_version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.error("XApplication: onCreate: get app version failed: 11, " + e);
            cur_version = 11;
        }
        Logger.debug("XApplication: onCreate: update version: " + pre_version + ">" + cur_version);
        if (pre_version < cur_version) {
            prefs.putSetting("version_code", Integer.toString(cur_version));

            Logger.debug("XApplication: onCreate: updated app");
        }

        // check on Version 4
        if (pre_version < 4 && cur_version >= 4) {
            prefs.setShowAdsGuideTip(true);
            prefs.putSetting("show_ads", Boolean.toString(true));
        }
        // check on Version 6
        if (pre_version < 6 && cur_version >= 6) {
            prefs.setShowAdsGuideTip(true);
        }

    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Logger.debug("XApplication: onResume: moved to foreground");
        inBackground = false;
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        Logger.debug("XApplication: onStop: moved to background");
        inBackground = true;
    }
}
