// Stand-in for the ads SDK's wrapper that hands a FullScreenContentCallback to the remote side.
package app.adclient;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdListenerWrapper {
    public final FullScreenContentCallback callback;

    public AdListenerWrapper(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
