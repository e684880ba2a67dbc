// Shell standing in for a library internal: the fragment library's FragmentManager.
package app.fragment;

import java.util.ArrayList;

public class FragmentManager {
    public Fragment primaryNavFragment;

    public boolean popBackStackImmediate() {
        return false;
    }

    public boolean popBackStackState(ArrayList records, ArrayList isRecordPop, int index, int flags) {
        return false;
    }
}
