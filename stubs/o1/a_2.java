// Stand-in for the ads SDK's FullScreenContentCallback (K: dismissed, L: failed to show,
// M: shown) and the SDK's check run before each request, which the stand-in has no need of.
package o1;

import C0.C_2;

public abstract class a_2 {
    public a_2(int kind) {
    }

    public void K() {
    }

    public void L(C_2 adError) {
    }

    public void M() {
    }

    public static void e0() {
    }
}
