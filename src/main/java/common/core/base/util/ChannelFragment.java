/*
 * Each call builds a fresh Cipher from the fixed key and IV and encrypts the UTF-8 bytes of the
 * text. The method therefore keeps no state between calls.
 */
package common.core.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the text of chat messages sent in encrypted mode (jiami_mode 1): Triple DES
 * (DESede/CBC/PKCS5Padding) with the app's message key, as Base64. The receiving side reads them
 * with app.media.util.cache.TextConverter, which holds the same key.
 */
public class ChannelFragment {

    /**
     * The receiving side must hold these same values. The 24-character key and the 8-character IV
     * give the byte lengths DESede and its CBC block need.
     */
    private static final String KEY = "BkAxv3vSyYNcK0JowtJ3Hj2p";
    private static final String IV = "MNzrvH21";

    public static String encrypt(String plaintext) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP keeps the Base64 on one line, so it can travel as a single message field.
        return Base64.encodeToString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
