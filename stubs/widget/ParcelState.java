// Shell standing in for a library internal: a widget's saved state.
package widget;

import android.os.Parcel;

public class ParcelState {
    public ParcelState(Parcel in, ClassLoader loader) {
    }
}
