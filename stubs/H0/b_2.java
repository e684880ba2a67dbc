// Shell standing in for a library internal: datatransport's CreationContext.
package H0;

public class b_2 {
    public b_2(Object a, Object b, Object c, String name) {
    }
}
