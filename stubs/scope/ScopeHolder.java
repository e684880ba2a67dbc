// Shell standing in for a library internal: the activity-result library's result holder.
package scope;

public class ScopeHolder {
    public Object payload;
}
