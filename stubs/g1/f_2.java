// Stand-in for Play services' utility state: whether the availability notification was cancelled.
package g1;

import java.util.concurrent.atomic.AtomicBoolean;

public final class f_2 {
    public static final AtomicBoolean a = new AtomicBoolean();
}
