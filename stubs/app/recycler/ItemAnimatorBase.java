// Shell standing in for a library internal: RecyclerView.ItemAnimator.
package app.recycler;

public interface ItemAnimatorBase {
}
