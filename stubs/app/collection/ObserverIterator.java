// Shell standing in for a library internal: arch-core's SafeIterableMap iterator.
package app.collection;

public class ObserverIterator {
    public boolean hasNext() {
        return false;
    }

    public Object next() {
        return null;
    }
}
