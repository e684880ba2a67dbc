/*
 * One AdListener class serves several owners, chosen by kind. With kind 0 the owner is a
 * BannerAdHolder: on load it forwards to the holder's extra listener and shows the container. With
 * kind 2 the owner is a LockActivity, whose banner slides in from the bottom on load. With kind 1
 * the owner is a NativeAdLoader, which on a failed load has its loading flag cleared and the error
 * logged. Other kinds and events do nothing.
 */
package app.ads;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.tasks.DelayedTask;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.LockActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import util.Logger;

public final class BannerAdListener extends AdListener {
    public final int kind;
    public final Object owner;

    public BannerAdListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAdLoaded() {
        switch (kind) {
            case 0 -> {
                BannerAdHolder ad = (BannerAdHolder) owner;
                BannerAdListener listener = ad.listener;
                if (listener != null) {
                    listener.onAdLoaded();
                }

                // loaded is false when the holder was cleared after the request, so the container
                // stays hidden.
                if (ad.loaded) {
                    ad.adContainer.setVisibility(View.VISIBLE);
                }
            }
            case 2 -> {
                LockActivity activity = (LockActivity) owner;
                if (activity.bannerAdHolder.adContainer != null) {
                    Animation slideIn = AnimationUtils.loadAnimation(activity.activity, R.anim.slide_in_bottom);
                    // 800 ms replaces the duration set in the animation resource.
                    slideIn.setDuration(800L);
                    activity.bannerAdHolder.adContainer.startAnimation(slideIn);

                    if (null != activity.appIcon && null != activity.appName) {
                        // A kind 7 DelayedTask is posted 100 ms later, only when both the app icon
                        // and app name views exist.
                        activity.bannerAdHolder.adContainer.postDelayed(new DelayedTask(7, this), 100L);
                    }
                }
            }
            default -> {

            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (kind) {
            case 1 -> {
                NativeAdLoader ad = (NativeAdLoader) owner;
                ad.loading = false;
                Logger.error(NativeAdLoader.TAG + "onAdFailedToLoad: " + "domain: " + loadAdError.domain + ", code: " + loadAdError.code + ", message: " + loadAdError.message);
            }
            default -> {
            }
        }
    }

}
