// Stand-in for the ads SDK's logging of a failed remote call; goes to util.Logger.
package Z0;

import util.Logger;

public final class f_2 {
    public static void i(Exception e) {
        Logger.error("Could not call remote method: " + e);
    }
}
