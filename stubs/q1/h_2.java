// Stand-in for the ads SDK's AdLoadCallback (C: loaded, B: failed) and its logging calls, which
// go to util.Logger (n: debug, x: info, r: error).
package q1;

import util.Logger;

public abstract class h_2 {
    /** The ad loaded. */
    public void C(Object ad) {
    }

    /** The ad failed to load. */
    public void B(R0.j_2 loadAdError) {
    }

    public static void n(String message) {
        Logger.debug(message);
    }

    public static void x(String message) {
        Logger.info(message);
    }

    public static void r(String message) {
        Logger.error(message);
    }
}
