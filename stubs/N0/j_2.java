// Shell standing in for a library internal: datatransport's SchemaManager.
package N0;

import android.content.Context;

public class j_2 {
    public static int g;

    public j_2(int version, Context context, String name) {
    }
}
