// Shell standing in for a library internal: appcompat's menu popup helper.
package menu;

public class MenuPopupHelper {
    public void onDismiss() {
    }
}
