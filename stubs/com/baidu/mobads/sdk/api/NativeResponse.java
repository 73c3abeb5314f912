// Stand-in for the Baidu mobads SDK: one native (feed / portrait video) ad. The stand-in never
// delivers one (no fill).
package com.baidu.mobads.sdk.api;

public interface NativeResponse {

    /** Sets the download/privacy window listener. */
    void setAdPrivacyListener(AdDownloadWindowListener listener);

    /** Download-window and privacy callbacks. */
    interface AdDownloadWindowListener {

        /** Permission page closed. */
        void onADPermissionClose();

        /** Download window closed. */
        void adDownloadWindowClose();

        /** Permission page shown. */
        void onADPermissionShow();

        /** Download window shown. */
        void adDownloadWindowShow();

        /** Privacy link clicked. */
        void onADPrivacyClick();
    }
}
