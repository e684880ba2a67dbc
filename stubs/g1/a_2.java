// Stand-in for Play services' ConnectionResult: the name of a status code.
package g1;

public final class a_2 {
    public static String a(int status) {
        return "UNKNOWN_ERROR_CODE(" + status + ")";
    }
}
