/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): picture helpers. */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageUtil {

    /** The picture at the path, or null when there is none. */
    public static Bitmap getBitmapFormPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
