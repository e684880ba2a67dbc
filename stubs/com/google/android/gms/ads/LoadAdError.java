// Stand-in for the ads SDK's LoadAdError; the stand-in's loads never fail.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
