/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): constants. */
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    /** The version written into custom message JSON (MessageCustom.version). */
    public static final int version = 4;
}
