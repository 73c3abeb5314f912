// Stand-in for the GDT (Tencent ads) SDK: extra request parameters handed to setLoadAdParams
// (app.core.UiUtils builds them). The stand-in keeps them; no request is ever sent.
package com.qq.e.comm.constants;

import java.util.HashMap;
import java.util.Map;

public class LoadAdParams {

    private final Map<String, String> devExtra = new HashMap<>();

    public void setDevExtra(Map<String, String> extra) {
        devExtra.clear();
        if (extra != null) {
            devExtra.putAll(extra);
        }
    }
}
