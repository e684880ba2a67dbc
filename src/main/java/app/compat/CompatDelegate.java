package app.compat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.helper.ProviderUris;

import util.Logger;

/**
 * A delegate chosen by type. Type 6 wraps a Context and keeps the app's settings in the provider's
 * preference table, one row per key, every value stored as text. Types 11 and 12 only carry the
 * task that created them, and type 13 is handed to the ad request.
 */
public final class CompatDelegate {
    public final int type;
    public final Object delegate;

    public CompatDelegate(int type) {
        this(type, null);
    }

    public CompatDelegate(int type, Object delegate) {
        this.type = type;
        this.delegate = delegate;
    }

    private ContentResolver resolver() {
        return ((Context) delegate).getContentResolver();
    }

    /**
     * Returns the stored value of key, or null when the key has no row.
     */
    public String getSetting(String key) {
        Uri uri = Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, key);
        Cursor cursor = resolver().query(uri, new String[]{"value"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row of key, or inserts one when there is none. The provider notifies the change.
     */
    public void putSetting(String key, String value) {
        Uri uri = Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, key);
        ContentValues values = new ContentValues();
        values.put("value", value);
        if (resolver().update(uri, values, null, null) > 0) {
            return;
        }
        values.put("_key", key);
        if (resolver().insert(uri, values) == null) {
            Logger.warn("CompatDelegate: putSetting: failed: " + key);
        }
    }

    /**
     * Returns -1 for a missing value or one that is not a number.
     */
    public int getIntSetting(String key) {
        try {
            return Integer.parseInt(getSetting(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // An unset lock type is -1, which makes the first run ask for a lock.
    public int getLockPassType() {
        return getIntSetting("lock_pass_type");
    }

    public boolean isShowAds() {
        return Boolean.parseBoolean(getSetting("show_ads"));
    }

    public boolean isShowAdsGuideTip() {
        return Boolean.parseBoolean(getSetting("show_ads_guide_tip"));
    }

    public void setShowAdsGuideTip(boolean show) {
        putSetting("show_ads_guide_tip", Boolean.toString(show));
    }

    public boolean isPurchasedPreventUninstall() {
        return Boolean.parseBoolean(getSetting("is_purchased_prevent_uninstall"));
    }

    public boolean isPurchasedHideAds() {
        return Boolean.parseBoolean(getSetting("is_purchased_hide_ads"));
    }

    public boolean isShowDonateTip() {
        return Boolean.parseBoolean(getSetting("show_donate_tip"));
    }

    // Word wrap is on until it is turned off.
    public boolean isShowWordWrap() {
        String value = getSetting("show_word_wrap");
        return TextUtils.isEmpty(value) || Boolean.parseBoolean(value);
    }
}
