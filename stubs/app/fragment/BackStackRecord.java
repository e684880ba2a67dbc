// Shell standing in for a library internal: the fragment library's BackStackRecord.
package app.fragment;

import android.os.Parcelable;

public abstract class BackStackRecord implements Parcelable {
}
