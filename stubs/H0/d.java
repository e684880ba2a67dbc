// Shell standing in for a library internal: datatransport's CreationContextFactory.
package H0;

import android.content.Context;

public class d {
    public Object a;
    public Object b;
    public Object c;

    public d(Context a, Object b, Object c) {
    }
}
