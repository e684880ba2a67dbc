// Stand-in for the ads SDK's wrapper that hands a FullScreenContentCallback to the remote side.
package app.adclient;

public final class AdListenerWrapper {
    public final o1.a_2 callback;

    public AdListenerWrapper(o1.a_2 callback) {
        this.callback = callback;
    }
}
