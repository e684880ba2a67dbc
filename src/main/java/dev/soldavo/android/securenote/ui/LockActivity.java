/*
 * Shows a lock screen for the app whose package name arrives in the "package_name" extra and
 * reports whether it was unlocked. onCreate secures the window, starts a banner ad, shows that
 * app's icon and label (with fallbacks), and builds a LockController wired to a
 * PasswordVerifyListener bound to this activity. Every exit goes through handleUnlock, which sets
 * RESULT_OK or RESULT_CANCELED and finishes; the back key routes there with false. When the
 * controller is in mode 3, onResume puts focus back on the password field each time the screen
 * returns.
 */
package dev.soldavo.android.securenote.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adconfig.AdsInitializer;
import app.ads.BannerAdHolder;
import app.ads.BannerAdListener;
import com.google.android.gms.ads.AdSize;
import app.compat.CompatDelegate;
import dev.soldavo.android.securenote.R;
import app.helper.PlayStoreUtils;
import app.helper.ViewUtils;
import app.listeners.PasswordVerifyListener;
import app.lock.LockController;
import util.Logger;

public class LockActivity extends AppCompatActivity {

    public LockActivity activity;
    public LockController lockView;
    public BannerAdHolder bannerAdHolder;
    public ImageView appIcon;
    public TextView appName;

    public volatile boolean adDisplayed = false;

    public CompatDelegate prefs;

    @Override
    public final void onBackPressed() {
        Logger.info("LockActivity: onBackPressed");

        Intent res = new Intent();
        setResult(RESULT_CANCELED, res);

        super.onBackPressed();
        // Routes back presses through the same exit as a failed unlock, so the caller always
        // receives RESULT_CANCELED.
        handleUnlock(false);

        // make sure no animation when finish
        try {
            // Runs after finish so the exit has no animation; any exception is swallowed so the
            // back press still completes.
            overridePendingTransition(0, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.lock_activity);

        Logger.info("LockActivity: onCreate: saved=" + (savedInstanceState != null));

        activity = this;

        // Init helper
        prefs = new CompatDelegate(6, this);

        // Ads
        bannerAdHolder = new BannerAdHolder(AdSize.MEDIUM_RECTANGLE);
        bannerAdHolder.listener = new BannerAdListener(2, this);
        adDisplayed = false;
        // Both flags are read from prefs before the banner is built; initBanner receives them to
        // decide what it shows.
        final boolean showAds = AdsInitializer.shouldShowAds(prefs);
        final boolean adsGuideTipPending = prefs.isShowAdsGuideTip();
        bannerAdHolder.initBanner(this, "ca-app-pub-0000000000000000/0000000000", showAds, adsGuideTipPending);

        final String pkg = getIntent().getStringExtra("package_name");

        appIcon = findViewById(R.id.lock_app_icon_imv);
        Drawable icon;
        try {
            // Throws when the package is not installed or pkg is null; the catch falls back to
            // this app's own launcher icon.
            icon = getPackageManager().getApplicationIcon(pkg);
        } catch (Exception e) {
            Logger.warn(PlayStoreUtils.LOG_TAG + "getApplicationIcon, " + e);
            icon = getResources().getDrawable(R.mipmap.ic_launcher, null);
        }
        appIcon.setImageDrawable(icon);

        // app name
        appName = findViewById(R.id.lock_app_name_tv);
        // Defaults to the raw package name, so a failed label lookup still shows something; a null
        // or empty pkg skips the lookup.
        String appNameLbl = pkg;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                PackageManager pm = getPackageManager();
                final ApplicationInfo ai = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA).applicationInfo;
                appNameLbl = pm.getApplicationLabel(ai).toString();
            } catch (Exception e) {
                Logger.warn(PlayStoreUtils.LOG_TAG + "getApplicationName, " + e);
            }
        }
        appName.setText(appNameLbl);

        // The controller is built before its hint and mode are touched, and it reports entered
        // credentials to the listener.
        lockView = new LockController(this, -1, new PasswordVerifyListener(this));

        lockView.hintView.setHint(getResources().getString(R.string.enter_password_to_unlock));

        // lockView.mode is read right after this call, so the call must come first.
        lockView.updateMode(activity, true, -1, true);

        // Mode 3 takes typed input in lockView.passwordEditText. ADJUST_RESIZE keeps the field above the
        // keyboard; the other modes only pan.
        if (lockView.mode == 3) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            lockView.passwordEditText.setOnKeyPreImeListener(new PasswordVerifyListener(this));
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public final void onDestroy() {
        Logger.info("LockActivity: onDestroy");

        if (bannerAdHolder != null) {
            bannerAdHolder.destroyAdView();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Relies on onCreate having created lockView; the field is refocused on every resume, not
        // just the first.
        if (lockView.mode == 3) {
            View editTextBox = lockView.passwordEditText;
            editTextBox.requestFocus();
            ViewUtils.postDelayedAction(activity, editTextBox, true);
        }
    }

    /**
     * Finishing with a result
     */
    public final void handleUnlock(boolean isValid) {
        Logger.info("LockActivity: handleUnlock: unlocked=" + isValid);

        // Each branch attaches an empty Intent, so callers only see the result code.
        if (isValid) {
            Intent res = new Intent();
            setResult(RESULT_OK, res);
        } else {
            Intent res = new Intent();
            setResult(RESULT_CANCELED, res);
        }

        finish();
    }
}
