// Shell standing in for a library internal: appcompat's AlertController.
package f;

import android.content.DialogInterface;

public class e_2 {
    public DialogInterface b;
}
