/*
 * Tests the WeHttp client and the Http helpers. One test calls a path the local backend doesn't
 * serve and checks the error callback gets type HTTP and code 404. Another plays an HTTPS proxy on
 * a loopback socket and reads the request headers the client sends first. The rest build calls
 * without sending them and inspect the request's method or its JSON body.
 */
package app.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.example.chaoyun.TestSupport;
import com.webank.mbank.wehttp2.WeReq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import okio.Buffer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The face SDK's HTTP client: a failed request is reported to the callback with where it failed (its answers
 * are run by FaceVerificationTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WeHttpTest {

    @Test
    public void aRequestAnsweredWith404IsAnHttpError() {
        // Starts the backend; its host becomes the client's base URL.
        TestSupport.startBackend();
        WeHttp client = new WeHttp();
        client.getOrCreateConfig().setBaseUrl(BackendServer.start(BackendServer.DEFAULT_PORT).host());
        // answer[0] gets the data or the error type, and answer[1] the HTTP code. A non-null
        // answer[0] means a callback ran.
        Object[] answer = new Object[2];

        client.post("api/actionlive/nothing").OooO00o(new SimpleCallback<String>() {
            @Override
            public void OooO0O0(WeReq req, String data) {
                // OooO0O0 is handed the response data.
                answer[0] = data;
            }

            @Override
            public void OooO00o(WeReq req, WeReq.ErrType type, int code, String msg, IOException e) {
                // OooO00o is handed the error type and code; for this path the test expects HTTP
                // and 404.
                answer[0] = type;
                answer[1] = code;
            }
        });
        // Blocks until one of the two callbacks has filled answer[0].
        TestSupport.waitUntil(() -> answer[0] != null);
        assertEquals(WeReq.ErrType.HTTP, answer[0]);
        assertEquals(404, answer[1]);
    }

    @Test
    public void proxyCredentialsGoToTheProxyOfAnHttpsRequest() throws IOException {
        // A loopback socket on a free port acts as the proxy.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WeHttp client = new WeHttp();
            // The user and password are what the proxy header must carry.
            client.getOrCreateConfig().setProxy("127.0.0.1", proxy.getLocalPort(), "user", "pass");
            // execute() blocks, so it runs on its own thread while the test plays the proxy. When
            // the socket closes without an answer, the IOException is swallowed.
            new Thread(() -> {
                try {
                    client.get("https://pz.example/api/user").buildCall().execute();
                } catch (IOException e) {
                    // the proxy closes the tunnel
                }
            }).start();
            // If the client never connects, accept throws after 10 seconds and the test fails.
            proxy.setSoTimeout(10000);
            StringBuilder connect = new StringBuilder();
            try (Socket socket = proxy.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request head up to the blank line that ends it.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    connect.append(line).append('\n');
                }
            }
            // The proxy must receive a Basic Proxy-Authorization header built from the configured
            // credentials.
            assertTrue(connect.toString(), connect.toString().contains("Proxy-Authorization: Basic dXNlcjpwYXNz\n"));
        }
    }

    @Test
    public void theStaticGetHelperSendsAGet() {
        // request() exposes the built request without sending it.
        assertEquals("GET", Http.get("https://pz.example/api/user").buildCall().request().method());
    }

    @Test
    public void thePostBuilderBuildsAPost() {
        assertEquals("POST", Http.postBuilder("https://pz.example/api/user").buildCall().request().method());
    }

    /** A form the app posts: a private field without a getter besides the ones it sends. */
    public static class Profile {
        /**
         * Private with no getter; the test checks only name and city.
         */
        private int edits = 2;
        public String name = "Ann";
        private String city = "Shanghai";

        public String getCity() {
            return city;
        }
    }

    @Test
    public void anObjectsBodyHoldsItsFieldsBesidesOneWithoutAGetter() throws Exception {
        Buffer body = new Buffer();
        // addObject turns the object into the body, and writeTo copies its bytes out for parsing.
        Http.post("https://pz.example/api/user").addObject(new Profile()).buildCall().request().body().writeTo(body);
        JSONObject json = new JSONObject(body.readUtf8());
        assertEquals("Ann", json.getString("name"));
        // city is private but has a getter, so it is in the body.
        assertEquals("Shanghai", json.getString("city"));
    }
}
