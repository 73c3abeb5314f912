/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a custom message: data, description, extension. */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    byte[] data;
    String description = "";
    byte[] extension;

    /**
     * This stub has only getters; the SDK's class also has setters such as setData.
     */
    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "V2TIMCustomElem--->data:" + (data == null ? "" : new String(data)) + ", description:" + description;
    }
}
