// Shell standing in for a library internal: a library's dispatcher.
package dispatch;

public class Dispatcher {
    public Object executor;
}
