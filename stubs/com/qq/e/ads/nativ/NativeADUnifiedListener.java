// Stand-in for the GDT (Tencent ads) SDK: self-rendered native ad callbacks. The stand-in only
// calls onNoAD.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError adError);
}
