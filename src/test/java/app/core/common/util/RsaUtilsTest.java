/*
 * Round-trips data through RsaUtils with the project's public and private key constants. The
 * static encrypt yields text that the static decrypt turns back into the input, both for a short
 * QR payload and for a report longer than one block. The instance API's raw bytes become readable
 * by the same path once Base64-encoded.
 */
package app.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void groupQrDataAndStepReportsDecryptWithTheProjectKey() {
        String qr = "{\"f_user_id\":\"1001\",\"group_id\":\"@TGS#2ABC\",\"timestamp\":1700000000000,"
                + "\"rndstr\":\"0123456789abcdef0123456789abcdef\",\"nick\":\"张三\"}";
        String encrypted = RsaUtils.encrypt(RsaUtils.loadPublicKey(RsaUtils.PUBLIC_KEY), qr);
        // The ciphertext must differ from the input; the non-ASCII nick checks that such
        // characters survive the trip.
        assertNotEquals(qr, encrypted);
        assertEquals(qr, RsaUtils.decrypt(encrypted, RsaUtils.loadPrivateKey(RsaUtils.PRIVATE_KEY)));

        // longer than one RSA block (245 bytes): encrypted block by block
        StringBuilder steps = new StringBuilder();
        // Entries 0 to 9 take 14 characters and entries 10 to 39 take 15, so the report is 590
        // characters, more than two 245-byte blocks.
        for (int i = 0; i < 40; i++) steps.append("{\"steps\":\"").append(i).append("\"},");
        String report = steps.toString();
        assertEquals(report, RsaUtils.decrypt(RsaUtils.encrypt(RsaUtils.loadPublicKey(RsaUtils.PUBLIC_KEY), report),
                RsaUtils.loadPrivateKey(RsaUtils.PRIVATE_KEY)));

        // the face SDK's instance form gives raw bytes the same private key reads
        RsaUtils rsa = new RsaUtils();
        rsa.setPublicKey(RsaUtils.PUBLIC_KEY);
        byte[] raw = rsa.encrypt("ok".getBytes());
        // NO_WRAP gives the single-line Base64 text the static decrypt reads, turning the raw
        // bytes into the same form the static encrypt returns.
        assertEquals("ok", RsaUtils.decrypt(android.util.Base64.encodeToString(raw, android.util.Base64.NO_WRAP),
                RsaUtils.loadPrivateKey(RsaUtils.PRIVATE_KEY)));
    }
}
