/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the default avatar. */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class TextDataV2 {

    /** The app's default avatar drawable (default_avatar_set_up), 0 if the app has none. */
    public static Integer getImageHeadUp() {
        Context context = TUIKit.getAppContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("default_avatar_set_up", "drawable", context.getPackageName());
    }
}
