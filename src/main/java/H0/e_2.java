package H0;

import N0.j_2;

import android.content.Context;

/**
 * Provider whose get() builds a different object for kind 0, for kind 1, and for any other value.
 */
public final class e_2 implements I0.b_2 {
    public final int d;
    public final I0.c_2 e;

    public e_2(I0.c_2 contextInstance, int kind) {
        d = kind;
        e = contextInstance;
    }

    @Override
    public final Object get() {
        // The kind selects which object this provider builds.
        switch (d) {
            case 0:
                {
                    Context context = (Context) e.d;
                    j1.f_2 clock = new j1.f_2(10);
                    g1.g secondClock = new g1.g(10);
                    return new d(context, clock, secondClock);
                }
            case 1:
                {
                    String packageName = ((Context) e.d).getPackageName();
                    // Kind 1 throws instead of returning a null package name.
                    if (packageName == null) {
                        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                    }
                    return packageName;
                }
            default:
                {
                    Context context = (Context) e.d;
                    int version = Integer.valueOf(j_2.g);
                    // Every kind other than 0 and 1 builds a j_2 with the fixed name
                    // "com.google.android.datatransport.events".
                    return new j_2(version, context, "com.google.android.datatransport.events");
                }
        }
    }
}
