/*
 * Checks an entered lock value; callers here pass type 1 for patterns and 3 for passwords.
 */
package app.lock;

public interface LockVerifier {
    boolean verify(int type, String inputText);
}
