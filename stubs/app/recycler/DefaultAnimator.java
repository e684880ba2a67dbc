// Shell standing in for a library internal: DefaultItemAnimator's pending lists.
package app.recycler;

import java.util.ArrayList;

/**
 * Every list field starts null, unlike DefaultItemAnimator, which creates each list empty.
 */
public class DefaultAnimator implements ItemAnimatorBase {
    public ArrayList<ItemHolder> pendingRemovals;
    public ArrayList<ItemHolder> pendingAdditions;
    public ArrayList<MoveInfo> pendingMoves;
    public ArrayList<ChangeInfo> pendingChanges;
    public ArrayList addAnimations;
    public ArrayList moveAnimations;
    public ArrayList changeAnimations;
    public ArrayList removeAnimations;
    public long removeDuration;
    public long moveDelay;
    public long changeDelay;
}
