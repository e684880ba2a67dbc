// Stand-in for the ads SDK's logging of a failed remote call; goes to util.Logger.
package com.google.android.gms.ads.internal;

import util.Logger;

public final class RemoteCallLog {
    public static void failed(Exception e) {
        Logger.error("Could not call remote method: " + e);
    }
}
