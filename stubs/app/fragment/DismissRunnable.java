// Shell standing in for a library internal: DialogFragment's dismiss runnable.
package app.fragment;

import android.content.DialogInterface;

public class DismissRunnable {
    public DialogInterface.OnDismissListener listener;
    public DialogInterface dialog;
}
