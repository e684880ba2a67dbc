// Shell standing in for a library internal: datatransport's SchemaManager.
package transport;

import android.content.Context;

public class SchemaManager {
    public static int schemaVersion;

    public SchemaManager(int version, Context context, String name) {
    }
}
