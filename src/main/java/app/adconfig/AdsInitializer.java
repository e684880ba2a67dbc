package app.adconfig;

import android.content.Context;

import app.compat.CompatDelegate;
import app.helper.PlayStoreUtils;

/**
 * The ads decisions. Ads are shown while the stored show_ads setting is true; a hide-ads purchase
 * stores it as false.
 */
public final class AdsInitializer {

    public static boolean shouldShowAds(CompatDelegate prefs) {
        return prefs.isShowAds();
    }

    /**
     * Turns ads back on once the hide-ads purchase is gone, if Play services are available.
     * Returns whether ads are now shown.
     */
    public static boolean applyAdsSetting(CompatDelegate prefs) {
        if (PlayStoreUtils.checkPlayServices((Context) prefs.delegate, false)) {
            prefs.putSetting("show_ads", Boolean.toString(true));
        }
        return shouldShowAds(prefs);
    }
}
