package transport;

import android.content.Context;

import di.InstanceFactory;
import di.Provider;

/**
 * Provider whose get() builds a different object for kind 0, for kind 1, and for any other value.
 */
public final class RuntimeProvider implements Provider {
    public final int kind;
    public final InstanceFactory contextInstance;

    public RuntimeProvider(InstanceFactory contextInstance, int kind) {
        this.kind = kind;
        this.contextInstance = contextInstance;
    }

    @Override
    public final Object get() {
        // The kind selects which object this provider builds.
        switch (kind) {
            case 0:
                {
                    Context context = (Context) contextInstance.instance;
                    WallTimeClock clock = new WallTimeClock(10);
                    UptimeClock secondClock = new UptimeClock(10);
                    return new CreationContextFactory(context, clock, secondClock);
                }
            case 1:
                {
                    String packageName = ((Context) contextInstance.instance).getPackageName();
                    // Kind 1 throws instead of returning a null package name.
                    if (packageName == null) {
                        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                    }
                    return packageName;
                }
            default:
                {
                    Context context = (Context) contextInstance.instance;
                    int version = SchemaManager.schemaVersion;
                    // Every kind other than 0 and 1 builds a SchemaManager with the fixed name
                    // "com.google.android.datatransport.events".
                    return new SchemaManager(version, context, "com.google.android.datatransport.events");
                }
        }
    }
}
