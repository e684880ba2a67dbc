// Shell standing in for a library internal: the tracing library's config.
package tracing;

public class TraceConfig {
    public static int level;
}
