package scope;

import di.Provider;

public final class ScopedProvider implements Provider {

    /**
     * Sentinel distinct from anything the delegate can return, including null, so a null result is
     * cached too.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile ScopedProviderType delegate;
    public volatile Object value;

    /**
     * An already scoped provider is returned unchanged, so wrapping twice never adds a second
     * cache layer.
     */
    public static Provider wrap(ScopedProviderType provider) {
        if ((Object) provider instanceof ScopedProvider) {
          return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.value = UNINITIALIZED;
        scopedProvider.delegate = provider;
        return scopedProvider;
    }

    @Override
    public Object get() {
        // Once a result is stored, reads skip the lock and the delegate is never called again.
        if (value == UNINITIALIZED) {
            synchronized (this) {
                // Check again inside synchronization because there could have been a
                // race between acquiring the lock and reading the value.
                if (value == UNINITIALIZED) {
                    Object unscoped = delegate.get();

                    // A recursive call may already have stored a different result.
                    if (value != UNINITIALIZED && value != unscoped) {
                        throw new IllegalStateException(
                          "Scoped provider was invoked recursively"
                            + " returning different results: "
                            + value
                            + " & "
                            + unscoped
                            + ". This is likely due to a circular dependency."
                        );
                    }

                    value = unscoped;

                    // Once we have read the value, we're done with the supplier.
                    delegate = null;
                }
            }
        }
        return value;
    }
}
