// Stand-in for the ads SDK's AppOpenAd: it loads at once and shows nothing; the show call (code 4
// on its binder) reports shown, then dismissed, to the callback in b.
package r1;

import android.content.Context;
import android.os.Parcel;

public final class e_2 {
    public final f_2 b = new f_2();
    public final com.google.android.gms.internal.play_billing.e_2 a =
            new com.google.android.gms.internal.play_billing.e_2() {
                @Override
                public void d0(Parcel data, int code) {
                    super.d0(data, code);
                    if (code == 4 && b.b != null) {
                        b.b.M();
                        b.b.K();
                    }
                }
            };

    /** Loads an app open ad: the callback's C runs at once with the ad. */
    public static void a(Context context, R0.e_2 request, q1.h_2 callback) {
        callback.C(new e_2());
    }
}
