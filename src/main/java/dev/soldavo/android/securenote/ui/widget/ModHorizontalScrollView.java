package dev.soldavo.android.securenote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each change of its scroll position to one listener, so the
 * editor can keep its content and its bottom line in step.
 */
public class ModHorizontalScrollView extends HorizontalScrollView {

    /** Told the new and old scroll position after each change. */
    public interface OnScrollChangedListener {
        void onScrollChanged(ModHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }

    public OnScrollChangedListener scrollListener;

    public ModHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A later call replaces the earlier listener; null removes it. */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
