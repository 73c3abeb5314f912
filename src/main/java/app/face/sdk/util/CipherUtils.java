/*
 * Provides a random nonce generator and AES encryption in CBC mode with PKCS5 padding under a
 * fixed IV.
 */
package app.face.sdk.util;

import sdk.util.crypto.RandomUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherUtils {

    public static String generateRandomNonce() {
        try {
            String digits = RandomUtil.randomDigits(10);
            String letters = RandomUtil.randomLetters(6);
            int idx = RandomUtil.randomInt(6);
            // Inserts the 10 digits into the 6 letters at position idx. For example, letters
            // "abcdef" with idx 2 give "ab" + digits + "cdef", always 16 characters. Any exception
            // gives null.
            return letters.substring(0, idx) + digits + letters.substring(idx);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptAes(String data, String encodingCharset, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long, or cipher.init throws. The output length is the
        // input length rounded up to the next multiple of 16; for example, 20 bytes become 32.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec("ItdzfwvGcrpuLlwz".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(data.getBytes(encodingCharset));
    }

}
