// Shell standing in for a library internal: arch-core's SafeIterableMap.
package app.collection;

public class ObserverMap {
    public ObserverIterator iterator() {
        return null;
    }
}
