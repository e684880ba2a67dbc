// Stand-in for the ads SDK's AdRequest, built from its builder (the app's CompatDelegate kind 13);
// the stand-in sends no request, so it holds nothing.
package R0;

import app.compat.CompatDelegate;

public final class e_2 {
    public e_2(CompatDelegate builder) {
    }
}
