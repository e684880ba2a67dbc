// Shell standing in for a library internal: TypefaceCompat and TypefaceCompatUtil.
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import emoji.FontResult;
import java.nio.MappedByteBuffer;

public class FontsCompat {
    public static FontsCompat impl;

    public Typeface createTypeface(Context context, FontResult[] fonts, int style) {
        return null;
    }

    public static MappedByteBuffer mapFile(Context context, String fileName) {
        return null;
    }
}
