package ocr.net.auth;

import ocr.net.auth.util.Charsets;

import com.webank.mbank.okio.ByteString;

import java.nio.charset.Charset;

/**
 * Builds HTTP Basic authorization header values.
 */
public final class BasicAuth {
    /**
     * Basic auth encoded with {@link Charsets#UTF_8}.
     */
    public static String basicAuth(String username, String password) {
        return basicAuthWithCharset(username, password, Charsets.UTF_8);
    }

    /**
     * Example: "user" and "pass" give "Basic dXNlcjpwYXNz". A null username or password is encoded
     * as the text "null".
     */
    public static String basicAuthWithCharset(String username, String password, Charset charset) {
        String usernameAndPassword = username + ":" + password;
        String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
