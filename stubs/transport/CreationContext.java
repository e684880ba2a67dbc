// Shell standing in for a library internal: datatransport's CreationContext.
package transport;

public class CreationContext {
    public CreationContext(Object applicationContext, Object wallClock, Object monotonicClock, String backendName) {
    }
}
