package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * State of the list's native ad. MainActivity keeps it disabled, so no native ad is loaded.
 */
public final class NativeAdLoader {
    public static final String TAG = NativeAdLoader.class.getSimpleName() + ": ";

    public boolean enabled = false;
    public boolean loading = false;
    public NativeAd nativeAd = null;
}
