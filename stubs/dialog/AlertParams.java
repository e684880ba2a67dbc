// Shell standing in for a library internal: appcompat's AlertController.AlertParams.
package dialog;

import android.content.DialogInterface;

public class AlertParams {
    public DialogInterface.OnClickListener onClickListener;
    public boolean isSingleChoice;
}
