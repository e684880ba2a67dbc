/*
 * Static view helpers that act only on the views, adapter and activity passed in, keeping no state
 * beyond the log tag. They cover hiding the keyboard, measuring an adapter's widest row, enabling
 * or disabling a layout tree, moving a view to another parent and posting a delayed AdLoadTask on
 * a view.
 */
package app.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.runnables.AdLoadTask;

import app.listeners.BaseLockActivity;

import androidx.appcompat.app.AppCompatActivity;

import util.Logger;

public abstract class ViewUtils {

    public final static String LOG_TAG = ViewUtils.class.getSimpleName() + ": ";

    public static void hideKeyboard(AppCompatActivity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Any exception, such as from a null view, is swallowed.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignore) {
        }
    }

    // Measures every adapter item and returns the widest measured width.
    public static int measureMaxItemWidth(BaseLockActivity activity, ArrayAdapter adapter)
    {

        FrameLayout parent = null;
        int maxWidth = 0;
        View childView = null;
        int lastViewType = 0;
        // UNSPECIFIED in both directions lets each item report its natural size instead of fitting
        // a bounded parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            int positionType = adapter.getItemViewType(i);

            // A view is reused only for items of the same view type; on a type change null is
            // passed so the adapter builds a fresh view.
            if (positionType != lastViewType) {
                lastViewType = positionType;
                childView = null;
            }

            if (parent == null) {
                // The FrameLayout only gives getView a parent for its layout params; it is made
                // once and never attached to the window.
                parent = new FrameLayout(activity);
            }

            childView = adapter.getView(i, childView, parent);
            childView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = childView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }

        }
        // Gives 0 for an empty adapter, since the loop never runs.
        return maxWidth;

    }

    public static void setEnabledRecursive(ViewGroup viewGroup, boolean value) {
        if (viewGroup == null) {
            return;
        }
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                // Only LinearLayout and RelativeLayout children are walked recursively; any other
                // ViewGroup, such as a FrameLayout, is switched as one view and its children keep
                // their state.
                if (childView instanceof LinearLayout) {
                    setEnabledRecursive((LinearLayout) childView, value);
                } else if (childView instanceof RelativeLayout) {
                    setEnabledRecursive((RelativeLayout) childView, value);
                } else {
                    childView.setEnabled(value);
                }
            }
            viewGroup.setEnabled(value);
        } catch (Exception e) {
            // An exception stops the walk midway and is only logged, so some children may already
            // be changed.
            Logger.error(LOG_TAG + "setEnabledLayout: " + e);
        }
    }

    public static void moveView(
            View view,
            ViewGroup parent,
            ViewGroup.LayoutParams layoutParams) {
        // Detaching first avoids the IllegalStateException addView throws for a view that still
        // has a parent; with a null parent the view is only removed.
        ViewParent vp = view.getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(view);
        }
        if (parent != null) {
            parent.addView(view, layoutParams);
        }
    }

    public static void postDelayedAction(AppCompatActivity activity, View view, boolean focusRequest) {
        // With focusRequest the task runs after 200 ms, otherwise on the next pass of the view's
        // message queue.
        view.postDelayed(new AdLoadTask(activity, view, 7, false),
                focusRequest ? 200 : 0);
    }

}
