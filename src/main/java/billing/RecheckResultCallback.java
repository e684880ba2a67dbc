/*
 * Receives how many purchases one recheck pass handled successfully.
 */
package billing;

public interface RecheckResultCallback {
    void onRecheckResult(int count);
}
