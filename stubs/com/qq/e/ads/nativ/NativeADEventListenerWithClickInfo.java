// Stand-in for the GDT (Tencent ads) SDK: native ad event callbacks that also name the clicked
// view (never called: no ad).
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADEventListenerWithClickInfo extends NativeADEventListener {

    void onADClicked(View clickedView);

    @Override
    default void onADClicked() {
        onADClicked(null);
    }
}
