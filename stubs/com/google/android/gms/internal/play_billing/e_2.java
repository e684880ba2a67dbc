// Stand-in for Play services' binder proxy base: M() gives the call's parcel, d0 makes the call.
// There is no remote process; an ad that needs a call overrides d0.
package com.google.android.gms.internal.play_billing;

import android.os.Parcel;

public class e_2 {
    public Parcel M() {
        return Parcel.obtain();
    }

    public void d0(Parcel data, int code) {
        data.recycle();
    }
}
