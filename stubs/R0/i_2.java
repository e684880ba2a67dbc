// Stand-in for the ads SDK's BaseAdView: a view that shows nothing; a load finishes at once and
// its listener hears of it on the main thread's next turn, as the SDK's listeners do.
package R0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class i_2 extends View {
    public b_2 listener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void setAdSize(f_2 adSize) {
    }

    /** Loads the ad: it is there at once, and the listener's e() runs. */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.e();
            }
        });
    }

    /** Destroys the view: a later load event reaches no listener. */
    public void a() {
        listener = null;
    }
}
