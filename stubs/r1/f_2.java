// Stand-in for the ads SDK's app open content callback: holds the app's FullScreenContentCallback.
package r1;

public final class f_2 {
    public o1.a_2 b;
}
