// Shell standing in for a library internal: ViewCompat's per-view animator map.
package app.compat;

import java.util.WeakHashMap;

public class ViewTags {
    public static WeakHashMap tagsMap;
}
