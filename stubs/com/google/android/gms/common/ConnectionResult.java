// Stand-in for Play services' ConnectionResult: the status codes and their names.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    public static String getStatusString(int status) {
        return "UNKNOWN_ERROR_CODE(" + status + ")";
    }
}
