// Shell standing in for a library internal: EmojiCompat's MetadataRepo.
package metadata;

import android.graphics.Typeface;
import java.nio.ByteBuffer;

public class MetadataResult {
    public MetadataResult(Typeface typeface, Object metadata) {
    }

    public static Object parse(ByteBuffer buffer) {
        return null;
    }
}
