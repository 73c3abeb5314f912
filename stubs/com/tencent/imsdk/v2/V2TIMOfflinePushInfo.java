/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a message's push title, text and extension (kept with the message, never pushed). */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    String title = "";
    String desc = "";
    byte[] ext;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    /**
     * The channel ID is dropped by this stub, unlike the IM SDK, which keeps it for the
     * notification channel of OPPO offline pushes.
     */
    public void setAndroidOPPOChannelID(String channelID) {
    }
}
