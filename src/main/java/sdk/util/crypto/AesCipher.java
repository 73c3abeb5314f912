/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key from the
 * caller and an IV kept as a string on the instance. The IV string is turned into bytes on every
 * call, so decrypt returns the plaintext only when it uses the same key and IV as encrypt.
 * generateRandomToken builds a random 16-character string from RandomUtil.
 */
package sdk.util.crypto;

import app.infra.support.Logger;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密格式
 */

public class    AesCipher {


    public static final String RANDOM_ALGORITHM = "SHA1PRNG";
    public static final String ALGORITHM = "AES";  //算法名称
    /**
     * Its bytes become the IV, and AES CBC needs exactly 16 of them; any other length makes
     * cipher.init throw.
     */
    public String iv = "ItdzfwvGcrpuLlwz"; //初始化向量参数，AES 为16bytes. DES 为8bytes.

    public static String generateRandomToken() {
        String token = null;
        try {
            // A position from 0 to 5 sets where ten digits go inside six letters. For example,
            // position 2 with AbCdEf and 0123456789 gives Ab0123456789CdEf. If any step throws,
            // null is returned.
            int position = RandomUtil.randomInt(6);
            String letters = RandomUtil.randomLetters(6);
            token = letters.substring(0, position) + RandomUtil.randomDigits(10) + letters.substring(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    public AesCipher() {
    }

    public AesCipher(String ivParameter) {

        // A null or empty argument keeps the default IV.
        if (null == ivParameter || TextUtils.isEmpty(ivParameter)) {

            Logger.error("AESEncrypt", "ivParameter is null!" + "use default");
        } else {
            this.iv = ivParameter;
        }

    }

    public byte[] decrypt(byte[] s, byte[] key)
        throws NoSuchPaddingException, NoSuchAlgorithmException,
        InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException {

        // The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); //"算法/模式/补码方式"
        IvParameterSpec iv = new IvParameterSpec(this.iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(s);

    }


    public byte[] encryptString(String remoteString, String encoder, byte[] key) throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(key, ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(this.iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
        // The string is encoded with the named charset first, so the same charset is needed to
        // rebuild it after decrypt.
        return cipher.doFinal(remoteString.getBytes(encoder));
    }

    public byte[] encrypt(byte[] remoteContent, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(key, ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(this.iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
        return cipher.doFinal(remoteContent);
    }

    public void setIv(String iv) {
        // Affects every later call on this instance; unlike the constructor, it puts no default in
        // place of null or empty.
        this.iv = iv;
    }




    public String getIv() {
        return this.iv;
    }
}
