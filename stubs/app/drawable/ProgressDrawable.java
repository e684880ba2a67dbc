// Shell standing in for a library internal: appcompat's DrawableContainer animation.
package app.drawable;

public class ProgressDrawable {
    public void setAnimating(boolean schedule) {
    }

    public void invalidateSelf() {
    }
}
