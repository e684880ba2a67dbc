// Shell standing in for a library internal: DefaultItemAnimator's ChangeInfo.
package app.recycler;

public class ChangeInfo {
    public ItemHolder oldHolder;
}
