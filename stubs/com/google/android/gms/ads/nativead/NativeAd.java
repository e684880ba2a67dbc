// Stand-in for the ads SDK's NativeAd; the app never loads one, it only destroys a loaded one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();
}
