// Stand-in for the Tencent map SDK: a marker added to the map (kept by the stand-in map, not
// drawn).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }
}
