// Stand-in for the GDT (Tencent ads) SDK: the container a native video ad plays in; a plain
// FrameLayout (also inflated from the app's layouts).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
