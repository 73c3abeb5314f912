// Stand-in for the GDT (Tencent ads) SDK express ad view. The stand-in never delivers one (no
// fill), so this is only the type the app's callbacks name: an empty FrameLayout.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;

    NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    /**
     * render() here calls no render callback, unlike the SDK.
     */
    public void render() {
    }
}
