/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a call message; data holds the call's JSON. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class AudioVideoVo implements Serializable {
    public String data;

    /** The call in data: call_type 1 voice, 2 video. */
    public static class DataClass implements Serializable {
        public int call_type;
    }
}
