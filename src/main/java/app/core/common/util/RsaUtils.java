/*
 * Loads RSA keys from Base64 text and encrypts or decrypts with RSA/ECB/PKCS1Padding, splitting
 * the input into key-sized chunks so that text of any length works. The static encrypt and decrypt
 * take their keys as arguments. The instance form keeps one public key, set by setPublicKey, which
 * must be called before encrypt(byte[]). Every path goes through run, and every crypto failure
 * surfaces as an IllegalArgumentException.
 */
package app.core.common.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the data the app signs off to others: the step report posted to the server and the
 * group QR code, which the app itself decrypts again when it scans one. RSA/ECB/PKCS1Padding; text
 * longer than one block (key bytes - 11) is encrypted block by block and the blocks joined, then
 * Base64 (standard alphabet, no line breaks).
 */
public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The project's 2048-bit key pair, Base64 of the X.509 public key and of the PKCS#8 private
     * key. The backend holds the same private key to read the step reports.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyNUHliWHZpe+vIfNIfusdR7wzbLKIPtVSOjBkL+stBAy0fon1YLBuF1A"
            + "EZwpCmCT7nGCa48Hra3F5VJIiPJk+I2AfMIXx939WXXLrx/6vsdTlFJkiXO403wY2fPYaLPk5zhX15jL5hrtRy10GuoqNduuV3vE"
            + "OfuIfUV8G0eurn1gDlCbbE/JspNlv1uAkMKaINy0BzPh30K53X1FzELZYWlcp+2KqdCIxkA/KuxKY857jr7skcXMJcagnwdz+3lv"
            + "fnBcfWhO5/SMip6b1QzOsXnoqcPerbCJiMSOyPVM18OFFVC9Q+nzmRByU/30Ex+XDZrVP2gWv6YOMYuy+udldwIDAQAB";
    public static final String PRIVATE_KEY = "MIIEvfIMBKLRMqlksmbS3b8BYWFDBXZBYCzsoiKtQfADHySSHNFA3OhPLEqae127e97p+4c2RqXLiviw+3MP3DWZp7l3EQJJ+lmC"
            + "gsG4XMRUnTmKLQRofEAgptnkgkZdVviV6mK1xLA9xxlL3d9IewzcH/s+q5UFOfHRe2pJaOgD43otw+MqQKyNuCxrDu0THEGr8hq2"
            + "265Xe4T2+7j8NIpiO01lrHCODIgqS6cib2C/H6RRjksx3XKUI+YwOflfuIPVXhatrIkp4Jxi5EfORL8m4AqhqjeFvddYgazwnrPm"
            + "B3P7eY6+xOq6aS9f9VcEfwfWHY2tkjhtw03xfLxLfO3U8FiQl6BFWM7M6hQUYUZE/qTCY0dDnqF/cVs/lz3ca2U527Z6WmPWEUFH"
            + "ggEAB3YM9aBGWia8V2WjFNJthhhyuihbrbebByRIv8c2TCYK0LOuD+shSQGYUxPMzzj9aeeuCVTPb1gJduiGQGqkLK/SEcerHcmB"
            + "/qDBMm1gEm2lOOY3qkeyzMOAnZc4vDhjCPfP5hEHBolr3GcfT3mHeVGrukMyb0K7oZE95D9QawxTZdth503NHaYNrQD4g1YVcoN4"
            + "UIp/nwYSXGQBOUqdFM2n/yfeg6Q1/MGO8ni8Dc8bPTUFiw1BIHOXAuO6tLg1bipToCKUGnK4vMIuqpJcGfQzpvCMGQIbuB0O+k5t"
            + "BYgA0VU41EYmKTfLVJqmncXEh4ehTXKa5ATRBFHyeY8s9XCQdSCiQ4NALTI8zUKncZB7x3u+ejB9ez6v12hF8Om4bvoID1GKTMnK"
            + "0h3DI2wqGUGu3oSZcijKFpSF5xPzYDnD6yxZfdohgxMFcSuf0CdW8sAo3Wu9a2rayS1oxs0xIFmLjgRRKeu/uFn/VbHs8oFyw6vA"
            + "TcDE6pJa0DazfvYuMU/RgXPWtSPPPrOFPhUTtmLFE1/sCeZwnbpAXGbsFRkJ/kIVHr2TuVQh6uxAy1OuM18FBQsVP1b9VjlEOXV0"
            + "POkf7T27sArEpmcSkvX2aRxe3t2714hms03TLSTd2pezYu5W9FTyIDrLzky9Gv9f056Ie1lC/OYBFvQHei9KZwnQIlsxNPPK/gYQ"
            + "gGtsTXqVCE8UC6LyWGud8BaU5TfIovxNIM5IOCjWK0beuKc37/2CsHey0afd7a/g12PVVZCqJsReH26yw4pmUDrx2D2yT1R7sWpp"
            + "FkreB7PME11ybdbawJ2+IEf5QHPE5QXUZqqKqTPuM18ItSOA2FRps2GvCVdLwwL6vHc5UmW0SjVVBMpF5e6FHKWgJ8xDMaHcHy5s"
            + "h6ux/hsweEn7mGaue5NiW5Ra6IZm+qcu8KgF5J/ZeKI2cZR7wbrCvLrDMVZ5KoPdZAd+kpjHEbHn9j9mkjKhQZgVBQxrIfxYUA93"
            + "0C7pKTf5ZrCjNUI1cK8dl5S2UqkqhCv7AHFmrTneoE3grgwdMpNRKRasME0Bm/kPhh0Pf/pC5hzdJk/ehAALzKTtEqbj0yLOG8xV"
            + "SV2x2mXicBSE+qbX30RCzKEswWdq+BfAr7ZCeaVUSfQA9qpVqk9vGPKUL8dP57Uy+fIn54/Oq3W3wRPkfbJ9SdRwszhMLNnbL6rM"
            + "tUr7/9FpHF2cPossJu8hu5gn";

    /**
     * Null until setPublicKey is called; before that, encrypt(byte[]) fails with a
     * NullPointerException in blockSize.
     */
    private PublicKey publicKey;

    public static PublicKey loadPublicKey(String base64Key) {
        try {
            // DEFAULT decoding accepts line breaks in the key text. Malformed Base64 throws
            // IllegalArgumentException from Base64.decode itself, and a key spec the RSA factory
            // rejects is rethrown as IllegalArgumentException.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not an RSA public key", e);
        }
    }

    public static PrivateKey loadPrivateKey(String base64Key) {
        try {
            // Same handling as loadPublicKey, but with a PKCS#8 spec.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not an RSA private key", e);
        }
    }

    /**
     * The UTF-8 text encrypted with key, as Base64.
     */
    public static String encrypt(PublicKey key, String text) {
        // PKCS#1 v1.5 padding uses 11 bytes of each block, so a 2048-bit key (256 bytes) takes 245
        // plain bytes per block. For example, 500 UTF-8 bytes become chunks of 245, 245 and 10,
        // giving 3 × 256 = 768 bytes and 1024 Base64 characters.
        byte[] data = run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), blockSize(key) - 11);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The text of Base64 data that encrypt made with the matching public key.
     */
    public static String decrypt(String base64Data, PrivateKey key) {
        // Decryption reads whole ciphertext blocks of the key's byte size, so the input must
        // decode to a multiple of that size. A short last chunk or a wrong key fails the padding
        // check and is rethrown as IllegalArgumentException.
        byte[] data = run(Cipher.DECRYPT_MODE, key, Base64.decode(base64Data, Base64.DEFAULT), blockSize(key));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The public key (Base64 X.509) encrypt(byte[]) uses.
     */
    public void setPublicKey(String base64Key) {
        publicKey = loadPublicKey(base64Key);
    }

    /**
     * data encrypted with the key given to setPublicKey, as raw bytes.
     */
    public byte[] encrypt(byte[] data) {
        // Same chunking as the static encrypt, but it returns raw bytes with no Base64.
        return run(Cipher.ENCRYPT_MODE, publicKey, data, blockSize(publicKey) - 11);
    }

    private static int blockSize(Key key) {
        // The modulus length in bytes, e.g. 256 for 2048 bits; the cast requires an RSA key.
        return ((RSAKey) key).getModulus().bitLength() / 8;
    }

    private static byte[] run(int mode, Key key, byte[] input, int block) {
        try {
            // A new Cipher is made on every call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty input skips the loop and yields an empty array, so encrypting "" returns "".
            for (int offset = 0; offset < input.length; offset += block) {
                // Each doFinal resets the cipher to its initialised state, so one Cipher handles
                // every chunk, and each chunk is processed on its own as one RSA block.
                byte[] chunk = cipher.doFinal(input, offset, Math.min(block, input.length - offset));
                out.write(chunk, 0, chunk.length);
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
        }
    }
}
