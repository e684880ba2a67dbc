// Shell standing in for a library internal: a view's saved state.
package view;

import android.os.Parcel;

public class ViewState {
    public ViewState(Parcel in, ClassLoader loader) {
    }
}
