// Stand-in for the GDT (Tencent ads) SDK: the creative type of a native ad.
package com.qq.e.comm.constants;

public class AdPatternType {

    public static final int NATIVE_VIDEO = 2;
}
