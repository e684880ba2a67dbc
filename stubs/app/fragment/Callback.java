// Shell standing in for a library internal: the fragment library's pending-operation callback.
package app.fragment;

public interface Callback {
    void execute();
}
