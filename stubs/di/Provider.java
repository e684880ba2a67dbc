// Shell standing in for a library internal: the injection runtime's Provider.
package di;

public interface Provider {
    Object get();
}
