// Stand-in for the LiteAV live SDK (V1 API) global settings. The licence server is not here, so the
// licence never loads: TXLivePusher refuses to push (-5), as the SDK does without a valid licence.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
