// Stand-in for the ads SDK's remote side of an interstitial: it keeps the show callback.
package app.adclient;

import android.os.RemoteException;

public final class AdSession {
    public AdListenerWrapper callback;

    public void setCallback(AdListenerWrapper callback) throws RemoteException {
        this.callback = callback;
    }
}
