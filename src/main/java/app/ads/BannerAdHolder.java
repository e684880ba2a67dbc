/*
 * Manages one banner AdView inside the activity's ad_container view. initBanner first clears any
 * previous banner, then, when asked and Play services are present, creates an AdView with a kind 0
 * BannerAdListener, adds it to the container, sizes it and starts loading. The listener shows the
 * container once the ad arrives, but only while loaded is still true. clear destroys the view,
 * empties and hides the container and resets loaded, so a clear between the start and the end of a
 * load keeps the container hidden.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import util.Logger;

import app.compat.CompatDelegate;
import app.helper.PlayStoreUtils;

import dev.soldavo.android.securenote.R;

public final class BannerAdHolder {
    public static final String TAG = BannerAdHolder.class.getSimpleName() + ": ";

    /**
     * Optional second listener that BannerAdListener kind 0 notifies on each load.
     */
    public BannerAdListener listener = null;
    /**
     * When null, the banner gets an adaptive size computed from the screen width in getAdSize.
     */
    public final AdSize fixedAdSize;
    public int orientation;

    public boolean loaded = false;
    public AdView adView;
    public FrameLayout adContainer;

    public BannerAdHolder(final AdSize fixedAdSize) {
        this.fixedAdSize = fixedAdSize;
    }

    public void clear() {
        loaded = false;
        // With nothing to remove, only loaded is reset.
        if (adContainer == null || adView == null) {
            return;
        }

        Logger.debug(TAG + "clear");
        destroyAdView();
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(TAG + "clear: remove views error: " + e);
        }
    }

    public void initBanner(final Activity activity, final String adUnitId,
                    boolean createNew, boolean forceNew) {
        clear();
        // For example, createNew false or forceNew true leaves the holder cleared and builds no
        // banner.
        if (!createNew || forceNew) {
            return;
        }
        if (!PlayStoreUtils.checkPlayServices(activity, false)) {
            return;
        }

        orientation = activity.getResources().getConfiguration().orientation;

        Logger.debug(TAG + "initBanner: orientation=" + orientation);

        // Looked up once and reused by later calls.
        if (adContainer == null) {
            adContainer = activity.findViewById(R.id.ad_container);
        }

        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerAdListener(0, this));
        adContainer.addView(adView);

        if (fixedAdSize != null) {
            adView.setAdSize(fixedAdSize);
        } else {
            adView.setAdSize(getAdSize(activity, adContainer));
        }

        try {
            AdRequest request = new AdRequest(new CompatDelegate(13));
            adView.loadAd(request);
        } catch (Exception e) {
            Logger.error(TAG + "loadBanner error: " + e);
        }

        // BannerAdListener makes the container visible on load only while this is true.
        loaded = true;
    }

    public void loadBanner(@NonNull final Activity activity, boolean createNew) {
        // forceNew is false here, so createNew alone decides whether a banner is built.
        initBanner(activity, "ca-app-pub-0000000000000000/0000000000", createNew, false);
    }

    public void destroyAdView() {
        try {
            if (null != adView) {
                adView.destroy();
                this.adView.destroyDrawingCache();
            }
        } catch (Exception e) {
            Logger.error(TAG + "destroy error: " + e);
        }
    }

    /*
     * Determine the ad width (dp) from the screen width minus the container's padding and margin.
     */
    private AdSize getAdSize(Activity activity, View container) {
        AdSize adSize;
        try {
            int adWidth;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // For example, 1080 px at density 2.75 gives 392 dp.
            adWidth = (int) (widthPixels / density);

            if (container != null) {
                // The cast requires LinearLayout params on the container. Any other type falls
                // back to AdSize.BANNER.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                // Start margin plus start padding in pixels, converted to dp and doubled to cover
                // both sides; for example 44 px at density 2.75 is 16 dp, times 2 is 32, leaving
                // 392 - 32 = 360 dp.
                int lrMargin = lp.getMarginStart() + container.getPaddingStart();
                adWidth -= (int) (lrMargin / density) * 2;
            }

            // The SDK picks the banner height for this width in the current orientation.
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } catch (Exception e) {
            adSize = AdSize.BANNER;
            Logger.error(TAG + "getAdSize error: " + e);
        }

        return adSize;
    }
}
