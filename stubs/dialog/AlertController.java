// Shell standing in for a library internal: appcompat's AlertController.
package dialog;

import android.content.DialogInterface;

public class AlertController {
    public DialogInterface dialog;
}
