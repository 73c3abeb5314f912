// Stand-in for the Tencent map SDK: a marker added to the map (kept by the stand-in map, not
// drawn).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker {

    public Marker(MarkerOptions options) {
    }
}
