// Shell standing in for a library internal: ActivityResultRegistry's callback and contract.
package app.callback;

public class CallbackHolder {
    public ResultCallback callback;
}
