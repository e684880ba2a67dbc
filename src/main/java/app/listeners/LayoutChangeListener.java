/*
 * Watches a view's layout and posts a ResizeRunnable to primaryView with the new height, but only
 * when the height switches between zero and nonzero. Height is bottom minus top, so going from 0
 * to 480 or from 480 to 0 triggers it, while 480 to 500 does not.
 */
package app.listeners;

import android.view.View;

import app.layout.ResizeRunnable;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final View primaryView;
    public final View secondaryView;
    public final View tertiaryView;

    public LayoutChangeListener(View primaryView, View secondaryView, View tertiaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int oldHeigth = oldBottom - oldTop;
        int heigth = bottom - top;
        if ((oldHeigth == 0 && heigth != 0) || (oldHeigth != 0 && heigth == 0)) {
            this.primaryView.post(new ResizeRunnable(this, heigth, 1));
        }
    }
}
