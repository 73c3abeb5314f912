/*
 * Derives a 16-byte AES key from a seed by hashing its UTF-8 bytes with MD5, then encrypts UTF-8
 * text under such a key and returns the cipher bytes as one-line Base64. Callers pass getKey's
 * result into encrypt. Any failure in either step is rethrown unchecked as IllegalStateException,
 * so neither method declares a checked exception.
 */
package shared.client.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides user ids sent by the social circle lists (fids, user_id): AES (ECB, PKCS5 padding) with a
 * key made from a seed shared with the server, as Base64.
 */
public class CryptoUtils {

    /** The seed of the key the server decrypts with. */
    public static final String SEED = "chaoyun.social_circle";

    /**
     * The 16-byte AES key of a seed: the MD5 digest of its UTF-8 bytes.
     */
    public static byte[] getKey(String seed) {
        try {
            return MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Base64 (no line breaks) of text encrypted with key.
     */
    public static String encrypt(byte[] key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding rounds up to whole 16-byte blocks, so a 1-byte id gives 16 cipher
            // bytes, which Base64 turns into 24 characters, and a 16-byte id gives 32 bytes and 44
            // characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
