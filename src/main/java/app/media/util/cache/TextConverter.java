/*
 * Decrypts Base64 text with Triple DES in CBC mode, using a key and IV fixed in the class and
 * taken as UTF-8 bytes. A new Cipher is built on every call, so no cipher state carries from one
 * call to the next.
 */
package app.media.util.cache;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns the text of an encrypted chat message back into plain text: Base64 of Triple DES
 * (DESede/CBC/PKCS5Padding) with the app's message key, as common.core.base.util.ChannelFragment
 * writes it.
 */
public class TextConverter {

    private static final String KEY = "BkAxv3vSyYNcK0JowtJ3Hj2p";
    private static final String IV = "MNzrvH21";

    public static String convert(String ciphertext) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // Bad padding or a wrong key raises a GeneralSecurityException, and malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
