// Stand-in for the ads SDK's AdError: code, message and domain.
package C0;

public class C_2 {
    public final int b;
    public final String c;
    public final String d;

    public C_2(int code, String message, String domain) {
        this.b = code;
        this.c = message;
        this.d = domain;
    }
}
