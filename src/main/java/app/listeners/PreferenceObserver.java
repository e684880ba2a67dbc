/*
 * Reacts to preference changes signalled by URI for one of three screens chosen by observerKind: 0
 * for MainActivity, 1 for NoteActivity, any other value for SettingsActivity. The changed key is
 * the URI's third path segment, and for show_ads the new value is the fourth. show_ads loads or
 * clears the banner. The purchase flags are reread from stored preferences and acted on. Each
 * branch calls super.onChange first and then casts owner to its screen.
 */
package app.listeners;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.ads.BannerAdHolder;
import app.adconfig.AdsInitializer;
import androidx.appcompat.app.AppCompatActivity;
import util.Logger;
import app.tasks.DelayedTask;
import app.tasks.MessageMaker;
import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

public final class PreferenceObserver extends ContentObserver {
    public final int observerKind;
    public final BaseLockActivity owner;

    public PreferenceObserver(BaseLockActivity owner, Handler handler, int observerKind) {
        super(handler);
        this.observerKind = observerKind;
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        BaseLockActivity owner = this.owner;
        boolean shouldShowAds;
        switch (this.observerKind) {
            case 0:
                super.onChange(selfChange, uri);
                MainActivity activity = (MainActivity) owner;
                // Path segment 2 is the preference key. A URI with fewer than three segments
                // throws IndexOutOfBoundsException.
                String preferenceName = (String) uri.getPathSegments().get(2);
                int variant;
                // Maps each key to a variant. Unknown keys give -1 and are ignored.
                switch (preferenceName) {
                    case "is_purchased_prevent_uninstall":
                        variant = 0;
                        break;
                    case "show_ads":
                        variant = 1;
                        break;
                    case "is_purchased_hide_ads":
                        variant = 2;
                        break;
                    default:
                        variant = -1;
                        break;
                }
                switch (variant) {
                    case 0:
                        // Unlike show_ads, this value is reread from prefs and not taken from the
                        // URI.
                        boolean preventUninstallGuard = activity.prefs.isPurchasedPreventUninstall();
                        int flags = MainActivity.NO_FLAGS;
                        Logger.info("MainActivity: ContentObserver.Preference: isPurchasedPreventUninstall: " + preventUninstallGuard);
                        // The message and uninstallGuard.deactivateAdmin() run only when the flag
                        // reads false.
                        if (!preventUninstallGuard) {
                            AppCompatActivity host = activity.hostActivity;
                            MessageMaker.make(1, host, host.getResources().getString(R.string.prevent_uninstall_ok_message)).show();
                            activity.uninstallGuard.deactivateAdmin();
                        }
                        return;
                    case 1:
                        // Boolean.parseBoolean returns true only for "true" in any case, so other
                        // text such as "1" counts as false.
                        shouldShowAds = Boolean.parseBoolean((String) uri.getPathSegments().get(3));
                        // With no banner holder there is no ad change, but the list can still be
                        // reloaded below.
                        BannerAdHolder holder = activity.bannerAdHolder;
                        if (holder != null) {
                            if (shouldShowAds) {
                                holder.loadBanner(activity, true);
                                // Showing ads also loads an interstitial ad, while hiding them
                                // only clears the banner.
                                activity.interstitialAdManager.loadAd(true);
                            } else {
                                holder.clear();
                            }
                        }
                        NoteListAdapter adapter = activity.noteAdapter;
                        // The list reloads only when the footer state disagrees with the new
                        // setting. For example, showFooter true with show_ads now false calls
                        // updateNoteList(false, true).
                        if (adapter != null && shouldShowAds != adapter.showFooter) {
                            activity.updateNoteList(false, !shouldShowAds);
                            return;
                        }
                        return;
                    case 2:
                        boolean adsSetting = activity.prefs.isPurchasedHideAds();
                        int flags1 = MainActivity.NO_FLAGS;
                        Logger.warn("MainActivity: ContentObserver.Preference: isPurchasedHideAds: " + adsSetting);
                        // When the hide-ads purchase reads false, a message is shown and the ads
                        // setting is reapplied from prefs.
                        if (!adsSetting) {
                            AppCompatActivity host = activity.hostActivity;
                            MessageMaker.make(1, host, host.getResources().getString(R.string.ads_ok_message)).show();
                            AdsInitializer.applyAdsSetting(activity.prefs);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                super.onChange(selfChange, uri);
                NoteActivity activity1 = (NoteActivity) owner;
                // This screen handles only show_ads and is_purchased_hide_ads, and it touches only
                // the banner, with no interstitial ad. Other keys just return.
                if (((String) uri.getPathSegments().get(2)).equals("show_ads")) {
                    shouldShowAds = Boolean.parseBoolean((String) uri.getPathSegments().get(3));
                    BannerAdHolder bannerAdHolder = activity1.bannerAdHolder;
                    if (bannerAdHolder != null) {
                        if (shouldShowAds) {
                            bannerAdHolder.loadBanner(activity1, true);
                        } else {
                            bannerAdHolder.clear();
                        }
                    }
                } else if (((String) uri.getPathSegments().get(2)).equals("is_purchased_hide_ads")) {
                    // Reread from this screen's settings field, not from the URI.
                    boolean adsSetting = activity1.settings.isPurchasedHideAds();
                    int flags2 = NoteActivity.DEFAULT_STATE;
                    Logger.warn("NoteActivity: ContentObserver.Preference: isPurchasedHideAds: " + adsSetting);
                    if (!adsSetting) {
                        AppCompatActivity instance = activity1.instance;
                        MessageMaker.make(1, instance, instance.getResources().getString(R.string.ads_ok_message)).show();
                        AdsInitializer.applyAdsSetting(activity1.settings);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onChange(selfChange, uri);
                SettingsActivity activity2 = (SettingsActivity) owner;
                // This screen handles show_ads, is_purchased_prevent_uninstall and
                // is_purchased_hide_ads. Other keys fall out of the switch.
                if (((String) uri.getPathSegments().get(2)).equals("show_ads")) {
                    shouldShowAds = Boolean.parseBoolean((String) uri.getPathSegments().get(3));
                    BannerAdHolder bannerAdHolder = activity2.bannerAdHolder;
                    if (bannerAdHolder != null) {
                        if (shouldShowAds) {
                            bannerAdHolder.loadBanner(activity2, true);
                        } else {
                            bannerAdHolder.clear();
                        }
                    }
                } else if (((String) uri.getPathSegments().get(2)).equals("is_purchased_prevent_uninstall")) {
                    boolean preventUninstallGuard = activity2.prefs.isPurchasedPreventUninstall();
                    int flags3 = SettingsActivity.DEFAULT_STATE;
                    Logger.info("SettingsActivity: onChange: isPurchasedPreventUninstall: " + preventUninstallGuard);
                    // summaryText is hidden (8, View.GONE) when the purchase is present and shown
                    // (0, View.VISIBLE) otherwise.
                    if (preventUninstallGuard) {
                        activity2.summaryText.setVisibility(8);
                    } else {
                        activity2.summaryText.setVisibility(0);
                    }
                    if (preventUninstallGuard) {
                        // The follow-up runs later on the activity handler as DelayedTask 17 with
                        // this observer, not inline.
                        activity2.handler.post(new DelayedTask(17, this));
                    } else {
                        // When the flag is false, the admin is deactivated and its switch
                        // unchecked.
                        activity2.adminHelper.deactivateAdmin();
                        activity2.adminSwitch.setChecked(false);
                    }
                } else if (((String) uri.getPathSegments().get(2)).equals("is_purchased_hide_ads")) {
                    boolean adsSetting = activity2.prefs.isPurchasedHideAds();
                    int flags4 = SettingsActivity.DEFAULT_STATE;
                    Logger.warn("SettingsActivity: onChange: isPurchasedHideAds: " + adsSetting);
                    // With hide-ads purchased, autoLockSwitch is unchecked and show_ads is stored
                    // as false.
                    if (adsSetting) {
                        activity2.autoLockSwitch.setChecked(false);
                        activity2.prefs.putSetting("show_ads", Boolean.toString(false));
                        return;
                    } else if (AdsInitializer.applyAdsSetting(activity2.prefs)) {
                        activity2.autoLockSwitch.setChecked(true);
                        return;
                    } else {
                        return;
                    }
                }
        }
    }
}
