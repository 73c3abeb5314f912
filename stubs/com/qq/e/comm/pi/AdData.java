// Stand-in for the GDT (Tencent ads) SDK: the data bound to an express ad view.
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();
}
