// Stand-in for the ads SDK's AdListener: a banner's load events; both do nothing unless overridden.
package R0;

public abstract class b_2 {
    /** The ad loaded. */
    public void e() {
    }

    /** The ad failed to load. */
    public void c(j_2 loadAdError) {
    }
}
