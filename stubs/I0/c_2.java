// Shell standing in for a library internal: the injection runtime's InstanceFactory.
package I0;

public class c_2 {
    public Object d;
}
