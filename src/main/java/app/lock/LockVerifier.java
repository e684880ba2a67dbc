package app.lock;

public interface LockVerifier {
    boolean verify(int flags, String inputText);
}
