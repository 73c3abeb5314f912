// Stand-in for the Baidu mobads SDK: one native (feed / portrait video) ad. The stand-in never
// delivers one (no fill); the members keep the obfuscated names the app calls.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {

    /** Sets the download/privacy window listener (obfuscated name in the SDK build). */
    void o0Oo0oo(OooO0O0 listener);

    /** Download-window and privacy callbacks (obfuscated names in the SDK build). */
    interface OooO0O0 {

        /** Permission page closed. */
        void OooO00o();

        /** Download window closed. */
        void OooO0O0();

        /** Permission page shown. */
        void OooO0OO();

        /** Download window shown. */
        void OooO0Oo();

        /** Privacy link clicked. */
        void OooO0o0();
    }
}
