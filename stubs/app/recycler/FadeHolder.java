// Shell standing in for a library internal: RecyclerView's FastScroller fade state.
package app.recycler;

import android.animation.ValueAnimator;

public class FadeHolder {
    public int state;
    public ValueAnimator animator;
}
