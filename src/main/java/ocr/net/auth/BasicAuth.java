/*
 * Builds an HTTP Basic authorization value by joining username and password with a colon, encoding
 * that text in the given charset and Base64-encoding the resulting bytes.
 */
package ocr.net.auth;

import okio.ByteString;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Builds HTTP Basic authorization header values.
 */
public final class BasicAuth {
    /**
     * Basic auth encoded with {@link StandardCharsets#UTF_8}.
     */
    public static String basicAuth(String username, String password) {
        return basicAuthWithCharset(username, password, StandardCharsets.UTF_8);
    }

    public static String basicAuthWithCharset(String username, String password, Charset charset) {
        String usernameAndPassword = username + ":" + password;
        // For example, user "a" and password "b" give "a:b", which encodes to "YTpi", so the
        // result is "Basic YTpi".
        String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
