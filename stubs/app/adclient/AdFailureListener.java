// Shell standing in for a library internal: the ads SDK's remote ad listener.
package app.adclient;

import android.os.RemoteException;

public interface AdFailureListener {
    void onAdFailedToLoad() throws RemoteException;
}
