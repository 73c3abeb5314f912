/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a face (sticker) message. */
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    int index;
    byte[] data;

    /**
     * This stub has no getIndex, unlike the SDK, so index shows only in toString.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "V2TIMFaceElem--->index:" + index;
    }
}
