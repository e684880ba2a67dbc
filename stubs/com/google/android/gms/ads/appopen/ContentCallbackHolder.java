// Stand-in for the ads SDK's app open content callback: holds the app's FullScreenContentCallback.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ContentCallbackHolder {
    public FullScreenContentCallback callback;
}
