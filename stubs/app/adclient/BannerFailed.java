// Shell standing in for a library internal: the ads SDK's banner failure runnable.
package app.adclient;

public class BannerFailed {
    public Holder holder;

    public static class Holder {
        public AdFailureListener listener;
    }
}
