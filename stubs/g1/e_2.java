// Stand-in for Play services' availability check: it always answers 0 (available).
package g1;

import android.content.Context;

public final class e_2 {
    /** The Play services version the app asks for. */
    public static final int a = 12451000;
    public static final e_2 b = new e_2();

    public int b(Context context, int minVersion) {
        return 0;
    }
}
