// Shell standing in for a library internal: profileinstaller's delayed write runnable.
package W;

import android.content.Context;

public class g implements Runnable {
    public g(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
