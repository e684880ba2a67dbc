// Stand-in for Play services' binder proxy base: obtainParcel() gives the call's parcel, transact
// makes the call. There is no remote process; an ad that needs a call overrides transact.
package com.google.android.gms.ads.internal;

import android.os.Parcel;
import android.os.RemoteException;

public class RemoteAdBinder {
    public Parcel obtainParcel() {
        return Parcel.obtain();
    }

    public void transact(Parcel data, int code) throws RemoteException {
        data.recycle();
    }
}
