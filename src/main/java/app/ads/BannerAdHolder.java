package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import q1.h_2;

import app.compat.CompatDelegate;
import app.helper.PlayStoreUtils;
import app.helper.ViewUtils;

import dev.soldavo.android.securenote.R;

/**
 * Owns one banner view inside the ad container. Every initBanner call clears the previous banner
 * first.
 */
public final class BannerAdHolder {
    public static final String TAG = BannerAdHolder.class.getSimpleName() + ": ";

    public BannerAdListener listener = null;
    public final R0.f_2 fixedAdSize;
    public int orientation;

    public boolean loaded = false;
    public R0.g adView;
    public FrameLayout adContainer;

    public BannerAdHolder(final R0.f_2 fixedAdSize) {
        this.fixedAdSize = fixedAdSize;
    }

    public void clear() {
        // Reset even when nothing was created, so a later load event does not make the container
        // visible.
        loaded = false;
        if (adContainer == null || adView == null) {
            return;
        }

        h_2.n(TAG + "clear");
        // The view is destroyed before it is removed from the container.
        destroyAdView();
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            h_2.r(TAG + "clear: remove views error: " + e);
        }
    }

    public void initBanner(final Activity activity, final String adUnitId,
                    boolean createNew, boolean forceNew) {
        clear();
        // Clearing always happens. A new banner is built only when createNew is true and forceNew
        // is false.
        if (!createNew || forceNew) {
            return;
        }
        if (!PlayStoreUtils.checkPlayServices(activity, false)) {
            return;
        }

        String utilsTag = ViewUtils.LOG_TAG;
        orientation = activity.getResources().getConfiguration().orientation;

        h_2.n(TAG + "initBanner: orientation=" + orientation);

        if (adContainer == null) {
            // The container is looked up once and reused on later calls.
            adContainer = activity.findViewById(R.id.ad_container);
        }

        adView = new R0.g(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerAdListener(0, this));
        adContainer.addView(adView);

        // A fixed size given at construction wins over the width computed from the screen.
        if (fixedAdSize != null) {
            adView.setAdSize(fixedAdSize);
        } else {
            adView.setAdSize(getAdSize(activity, adContainer));
        }

        try {
            o1.a_2.e0();

            R0.e_2 request = new R0.e_2(new CompatDelegate(13));
            adView.b(request);
        } catch (Exception e) {
            h_2.r(TAG + "loadBanner error: " + e);
        }

        // Set even if the request threw, so a later load event can still show the container.
        loaded = true;
    }

    public void loadBanner(@NonNull final Activity activity, boolean createNew) {
        // Never forces, so createNew alone decides whether a banner is built.
        initBanner(activity, "ca-app-pub-0000000000000000/0000000000", createNew, false);
    }

    public void destroyAdView() {
        try {
            R0.i_2 adView = this.adView;
            if (null != adView) {
                adView.a();
                this.adView.destroyDrawingCache();
            }
        } catch (Exception e) {
            h_2.r(TAG + "destroy error: " + e);
        }
    }

    /*
     * Determine the ad width (dp) from the screen width minus the container's padding and margin.
     */
    private R0.f_2 getAdSize(Activity activity, View container) {
        R0.f_2 adSize;
        try {
            int adWidth;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Pixels to dp: 1080 px at density 2.75 gives 392 dp after truncation.
            adWidth = (int) (widthPixels / density);

            if (container != null) {
                // The cast requires LinearLayout params on the container. Any other type falls
                // back to R0.f_2.i.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                int lrMargin = lp.getMarginStart() + container.getPaddingStart();
                // The start margin plus padding is assumed equal on the end side, so it is
                // subtracted twice. For example, 44 px at density 2.75 is 16 dp, so 392 becomes
                // 360 dp.
                adWidth -= (int) (lrMargin / density) * 2;
            }

            adSize = R0.f_2.a(activity, adWidth);
        } catch (Exception e) {
            adSize = R0.f_2.i;
            h_2.r(TAG + "getAdSize error: " + e);
        }

        return adSize;
    }
}
