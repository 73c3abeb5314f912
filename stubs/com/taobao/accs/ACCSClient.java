// Stand-in for the ACCS (Alibaba push channel) SDK: init keeps the configuration and returns its
// tag, as the SDK does; no connection is opened.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {

    public static synchronized String init(Context context, AccsClientConfig clientConfig) {
        return clientConfig != null ? clientConfig.getTag() : null;
    }
}
