// Shell standing in for a library internal: appcompat's text helper font callback.
package l;

import android.graphics.Typeface;

public class V_2 {
    public void b(Typeface typeface) {
    }
}
