// Shell standing in for a library internal: datatransport's backend factory lookup.
package C0;

import android.content.Context;
import com.google.android.datatransport.cct.CctBackendFactory;

public class e_2 {
    public e_2(Context context) {
    }

    public CctBackendFactory A(String name) {
        return null;
    }
}
