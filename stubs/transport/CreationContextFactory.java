// Shell standing in for a library internal: datatransport's CreationContextFactory.
package transport;

import android.content.Context;

public class CreationContextFactory {
    public Object applicationContext;
    public Object wallClock;
    public Object monotonicClock;

    public CreationContextFactory(Context applicationContext, Object wallClock, Object monotonicClock) {
    }
}
