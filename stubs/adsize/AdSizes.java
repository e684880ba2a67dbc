// Stand-in for the ads SDK's fixed banner sizes: the lock screen's medium rectangle.
package adsize;

public final class AdSizes {
    public static final R0.f_2 DEFAULT = new R0.f_2(300, 250);
}
