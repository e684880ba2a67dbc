// Stand-in for the ads SDK's AdView, the banner view; everything is in R0.i_2.
package R0;

import android.content.Context;

public final class g extends i_2 {
    public g(Context context) {
        super(context);
    }
}
