/*
 * Keeps a Fragment for the Callback contract, and execute performs no work.
 */
package app.fragment;

public final class ShowCallback implements Callback {

    public final Fragment fragment;

    public ShowCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // Nothing to do here.
    }
}
