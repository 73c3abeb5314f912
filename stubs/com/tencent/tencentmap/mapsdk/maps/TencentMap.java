// Stand-in for the Tencent map SDK: the map controller (the stand-in's is StandInMap, handed out
// by SupportMapFragment.getMap). Nothing is drawn.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

public interface TencentMap {

    UiSettings getUiSettings();

    void moveCamera(CameraUpdate update);

    Marker addMarker(MarkerOptions options);

    void setLocationSource(LocationSource source);

    void setMyLocationEnabled(boolean enabled);

    void setMyLocationStyle(MyLocationStyle style);
}
