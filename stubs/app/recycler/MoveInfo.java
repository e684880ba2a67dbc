// Shell standing in for a library internal: DefaultItemAnimator's MoveInfo.
package app.recycler;

public class MoveInfo {
    public ItemHolder holder;
}
