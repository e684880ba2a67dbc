// Shell standing in for a library internal: the injection runtime's InstanceFactory.
package di;

public class InstanceFactory {
    public Object instance;
}
