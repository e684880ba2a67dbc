// Shell standing in for a library internal: the ads SDK's remote result listener.
package app.adremote;

import android.os.RemoteException;
import java.util.List;

public interface ResultListener {
    void onComplete(List results) throws RemoteException;
}
