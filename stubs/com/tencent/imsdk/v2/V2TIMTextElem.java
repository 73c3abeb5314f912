/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): the text of a text message. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    String text = "";

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "V2TIMTextElem--->text:" + text;
    }
}
