// Stand-in for Play services' parcel helper that writes a binder into a parcel; the stand-in
// binder keeps its callback itself, so nothing is written.
package com.google.android.gms.ads.internal;

import android.os.Parcel;

public final class ParcelWriter {
    public static void writeBinder(Parcel parcel, Object value) {
    }
}
