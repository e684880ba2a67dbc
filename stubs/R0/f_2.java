// Stand-in for the ads SDK's AdSize: a banner's width and height in dp.
package R0;

import android.content.Context;

public final class f_2 {
    /** The standard 320x50 banner. */
    public static final f_2 i = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The anchored adaptive banner size for a width; the stand-in gives it the standard height. */
    public static f_2 a(Context context, int width) {
        return new f_2(width, 50);
    }
}
