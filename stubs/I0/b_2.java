// Shell standing in for a library internal: the injection runtime's Provider.
package I0;

public interface b_2 {
    Object get();
}
