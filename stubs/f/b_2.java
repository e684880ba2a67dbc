// Shell standing in for a library internal: appcompat's AlertController.AlertParams.
package f;

import android.content.DialogInterface;

public class b_2 {
    public DialogInterface.OnClickListener h;
    public boolean i;
}
