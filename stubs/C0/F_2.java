// Stand-in for a library's string helper: joins two strings.
package C0;

public final class F_2 {
    public static String e(String first, String second) {
        return first + second;
    }
}
