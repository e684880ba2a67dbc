// Shell standing in for a library internal: the activity-result library's ActivityResultCallback.
package app.callback;

public interface ResultCallback {
    void onResult(Object result);
}
