package H0;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

/**
 * Cache of backends keyed by name, filled lazily from the factory provider.
 */
public final class f_2 {
    public final HashMap c;
    public final C0.e_2 a;
    public final d b;

    public f_2(Context context, d b) {
        C0.e_2 factoryProvider = new C0.e_2(context);
        c = new HashMap<>();
        a = factoryProvider;
        this.b = b;
    }

    // Backends are created once per name and cached.
    public final synchronized g a(String name) {
        // Synchronized, so concurrent callers with the same name get the same cached backend.
        if (c.containsKey(name)) {
            return (g) c.get(name);
        }
        CctBackendFactory factory = a.A(name);
        // With no factory for the name, nothing is cached, so later calls repeat the lookup.
        if (factory == null) {
            return null;
        }
        d contextFactory = this.b;
        g backend = factory.create(new b_2(contextFactory.a, contextFactory.b, contextFactory.c, name));
        c.put(name, backend);
        return backend;
    }
}
