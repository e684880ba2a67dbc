// Stand-in for the ads SDK's LoadAdError; the stand-in's loads never fail.
package R0;

public final class j_2 extends C0.C_2 {
}
