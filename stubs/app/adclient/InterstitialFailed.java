// Shell standing in for a library internal: the ads SDK's interstitial failure runnable.
package app.adclient;

public class InterstitialFailed {
    public AdFailureListener listener;
}
