// Shell standing in for a library internal: the fragment library's Fragment state fields.
package app.fragment;

import android.os.Bundle;
import androidx.lifecycle.Lifecycle;

public class Fragment {
    public String who;
    public boolean fromLayout;
    public int fragmentId;
    public int containerId;
    public String tag;
    public boolean retainInstance;
    public boolean removing;
    public boolean detached;
    public Bundle arguments;
    public boolean hidden;
    public Lifecycle.State maxState;

    public FragmentManager getChildFragmentManager() {
        return null;
    }
}
