// Stand-in for the ads SDK's AdRequest, built from its builder (the app's CompatDelegate kind 13);
// the stand-in sends no request, so it holds nothing.
package com.google.android.gms.ads;

import app.compat.CompatDelegate;

public final class AdRequest {
    public AdRequest(CompatDelegate builder) {
    }
}
