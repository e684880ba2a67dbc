// Shell standing in for a library internal: datatransport's backend factory lookup.
package transport;

import android.content.Context;
import com.google.android.datatransport.cct.CctBackendFactory;

public class BackendFactoryLookup {
    public BackendFactoryLookup(Context context) {
    }

    public CctBackendFactory getFactory(String name) {
        return null;
    }
}
