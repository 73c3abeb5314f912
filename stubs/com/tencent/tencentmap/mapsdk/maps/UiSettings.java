// Stand-in for the Tencent map SDK: the map's UI switches.
package com.tencent.tencentmap.mapsdk.maps;

public interface UiSettings {

    void setMyLocationButtonEnabled(boolean enabled);
}
