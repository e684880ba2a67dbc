package transport;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

/**
 * Cache of backends keyed by name, filled lazily from the factory provider.
 */
public final class BackendRegistry {
    public final HashMap backends;
    public final BackendFactoryLookup factoryLookup;
    public final CreationContextFactory contextFactory;

    public BackendRegistry(Context context, CreationContextFactory contextFactory) {
        backends = new HashMap<>();
        factoryLookup = new BackendFactoryLookup(context);
        this.contextFactory = contextFactory;
    }

    // Backends are created once per name and cached.
    public final synchronized TransportBackend get(String name) {
        // Synchronized, so concurrent callers with the same name get the same cached backend.
        if (backends.containsKey(name)) {
            return (TransportBackend) backends.get(name);
        }
        CctBackendFactory factory = factoryLookup.getFactory(name);
        // With no factory for the name, nothing is cached, so later calls repeat the lookup.
        if (factory == null) {
            return null;
        }
        TransportBackend backend = factory.create(new CreationContext(contextFactory.applicationContext,
                contextFactory.wallClock, contextFactory.monotonicClock, name));
        backends.put(name, backend);
        return backend;
    }
}
