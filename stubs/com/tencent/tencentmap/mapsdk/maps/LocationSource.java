// Stand-in for the Tencent map SDK: the app's source of locations for the my-location layer.
// The stand-in map calls activate when the layer is enabled and deactivate when it goes away.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
