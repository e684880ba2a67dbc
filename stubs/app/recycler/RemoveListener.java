// Shell standing in for a library internal: DefaultItemAnimator's remove listener.
package app.recycler;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class RemoveListener extends AnimatorListenerAdapter {
    public RemoveListener(DefaultAnimator animator, ItemHolder holder, ViewPropertyAnimator animation, View view) {
    }
}
