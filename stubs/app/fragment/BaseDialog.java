// Shell standing in for a library internal: DialogFragment's internal dismiss.
package app.fragment;

public class BaseDialog {
    public void dismissDialog(boolean allowStateLoss) {
    }
}
