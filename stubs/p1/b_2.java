// Stand-in for Play services' ObjectWrapper, which wraps an object to pass to a remote call; the
// stand-in makes no remote call, so it keeps nothing.
package p1;

public final class b_2 {
    public b_2(Object wrapped) {
    }
}
