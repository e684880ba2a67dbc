// Shell standing in for a library internal: profileinstaller's delayed write runnable.
package profile;

import android.content.Context;

public class DelayedProfileWrite implements Runnable {
    public DelayedProfileWrite(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
