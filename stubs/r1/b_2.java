// Stand-in for Play services' parcel helper that writes a binder into a parcel; the stand-in
// binder keeps its callback itself, so nothing is written.
package r1;

import android.os.Parcel;

public final class b_2 {
    public static void e(Parcel parcel, Object value) {
    }
}
