// Stand-in for the photo-OCR SDK's (DTF, not served) result codes, under the obfuscated names the app
// uses: the code a photo-OCR screen ends with.
package OooOOOo.OooO.OooO00o;

public class OooO00o {

    public static class OooO00o_2 {
        /** The network failed and the user left. */
        public static final String OooOo0O = "NETWORK_ERROR";
        /** Another failure the user left on. */
        public static final String OoooO0O = "SERVER_ERROR";
        /** The user left the scan. */
        public static final String OoooO0 = "USER_CANCEL";
        /** The upload's credentials were refused. */
        public static final String OoooO = "INVALID_ACCESS_KEY";
    }
}
