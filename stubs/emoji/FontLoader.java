// Shell standing in for a library internal: EmojiCompat's font request loader.
package emoji;

import android.content.Context;
import metadata.MetadataResult;

public class FontLoader {
    public Object lock;
    public LoadCallback loadCallback;
    public Context context;

    public FontResult fetchFonts() {
        return null;
    }

    public void release() {
    }

    public interface LoadCallback {
        void onSuccess(MetadataResult result);

        void onFailure(Throwable throwable);
    }
}
