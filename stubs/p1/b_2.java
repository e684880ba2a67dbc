// Stand-in for Play services' ObjectWrapper: wraps an object to pass to a remote call.
package p1;

public final class b_2 {
    public final Object wrapped;

    public b_2(Object wrapped) {
        this.wrapped = wrapped;
    }
}
