/*
 * Holds one process-wide AES/CBC cipher with a key derived from a text by PBKDF2, and turns
 * strings into Base64 ciphertext and back. create builds a manager without publishing it;
 * setInstance publishes it, and getInstance, isInstanceValid and clearInstance read or drop it
 * under the class lock. getInstance throws when nothing is set, so callers check isInstanceValid
 * or call setInstance first.
 */
package app.lock;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import util.Logger;

public final class CipherManager {

    public final static String LOG_TAG = CipherManager.class.getSimpleName() + ": ";
    /**
     * Read and written under the CipherManager.class lock by the static methods.
     */
    public static CipherManager instance;

    /**
     * A Cipher object is not thread-safe; each encrypt or decrypt call re-initialises this one
     * before use.
     */
    public Cipher cipher;
    public SecretKeySpec key;
    public IvParameterSpec iv;

    public static void clearInstance() {
        synchronized (CipherManager.class) {

            if (instance != null) {
                // Nulling the fields also affects any holder of the old reference, whose later
                // encrypt or decrypt calls then fail inside the try and return null.
                instance.key = null;
                instance.cipher = null;

                instance = null;
            }
        }
    }

    public static CipherManager getInstance() {
        synchronized (CipherManager.class) {

            if (instance == null) {
                throw new NullPointerException("getInstance: Instance is null");
            }

            return instance;
        }
    }

    public static boolean isInstanceValid() {
        synchronized (CipherManager.class) {

            if (instance == null) {
                Logger.error(LOG_TAG + "isValid: Instance is null");
                return false;
            }
        }
        return true;
    }

    // Derives an AES key from the given text with PBKDF2.
    public static CipherManager create(String text) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

        CipherManager manager = new CipherManager();

        final byte[] salt = "CIPHER_KEY_SALT_PLACEHOLDER".getBytes();
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // Ten PBKDF2 iterations with 128-bit output give an AES-128 key; because the salt is
        // constant, an equal text always yields an equal key. A null text throws
        // NullPointerException out of create.
        KeySpec keySpec = new PBEKeySpec(text.toCharArray(), salt, 10, 128);
        manager.key = new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), "AES");
        manager.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        return manager;
    }

    public static void setInstance(CipherManager manager) {
        synchronized (CipherManager.class) {
            instance = manager;
        }
    }

    public String decryptString(String text) {
        try {
            byte[] enc = Base64.decode(text, Base64.DEFAULT);
            byte[] dec;
            // Uses the same constant IV as encryptString, so only output of encryptString under an
            // equal key decrypts back; a wrong key or altered input can fail padding, which is
            // logged and gives null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("1234567890123456".getBytes()));
            dec = cipher.doFinal(enc);

            return new String(dec, StandardCharsets.UTF_8);

        } catch (Exception e) {
            Logger.error(LOG_TAG + "decryptString: " + e);
        }
        return null;
    }

    public String encryptString(String text) {

        try {
            // A null text throws inside the try, so the method returns null.
            byte[] enc = text.getBytes(StandardCharsets.UTF_8);
            byte[] cipherText;
            IvParameterSpec ivParams = new IvParameterSpec("1234567890123456".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            cipherText = cipher.doFinal(enc);

            // Base64.DEFAULT inserts line breaks in long output, which Base64.decode in
            // decryptString accepts.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(LOG_TAG + "encryptString: " + e);
        }

        return null;
    }

}
