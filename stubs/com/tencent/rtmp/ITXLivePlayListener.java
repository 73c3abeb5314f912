// Stand-in for the LiteAV live SDK (V1 API): player events (codes in TXLiveConstants).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
