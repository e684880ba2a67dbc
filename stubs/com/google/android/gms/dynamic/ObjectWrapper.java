// Stand-in for Play services' ObjectWrapper, which wraps an object to pass to a remote call; the
// stand-in makes no remote call, so it keeps nothing.
package com.google.android.gms.dynamic;

public final class ObjectWrapper {
    public ObjectWrapper(Object wrapped) {
    }
}
