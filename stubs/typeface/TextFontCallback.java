// Shell standing in for a library internal: appcompat's text helper font callback.
package typeface;

import android.graphics.Typeface;

public class TextFontCallback {
    public void onFontRetrieved(Typeface typeface) {
    }
}
