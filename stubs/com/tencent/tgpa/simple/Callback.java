// Stand-in for the Tencent TGPA SDK: the callback that receives device information by key.
package com.tencent.tgpa.simple;

public interface Callback {

    void getInfo(String key, String value);
}
