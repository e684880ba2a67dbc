// Stand-in for the ads SDK's LoadAdError; the stand-in's loads never fail.
package R0;

public final class j_2 extends C0.C_2 {
    public j_2(int code, String message, String domain) {
        super(code, message, domain);
    }
}
