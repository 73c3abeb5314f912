// Stand-in for the Tencent map SDK: the map behind SupportMapFragment. It keeps the camera,
// markers and styles; enabling the my-location layer activates the LocationSource (posted on the
// main looper, as the SDK does once the map is ready) and the locations it reports become the
// map's "my location". Disabling the layer, or destroying the map, deactivates the source.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

final class StandInMap implements TencentMap {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Ignores the switch; the SDK shows or hides its my-location button.
     */
    private final UiSettings uiSettings = new UiSettings() {
        @Override
        public void setMyLocationButtonEnabled(boolean enabled) {
        }
    };
    /**
     * Drops each reported location and nothing here keeps or shows it, while the SDK draws the
     * my-location marker there.
     */
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            };

    private CameraPosition cameraPosition;
    private LocationSource locationSource;
    private LocationSource activeSource;
    private boolean myLocationEnabled;
    private boolean destroyed;

    @Override
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            cameraPosition = update.position;
        }
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    @Override
    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateSourceLater();
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            activateSourceLater();
        } else {
            deactivateSource();
        }
    }

    /**
     * The style is ignored, unlike the SDK, which draws the location marker with it.
     */
    @Override
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        deactivateSource();
    }

    private void activateSourceLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationSource source = locationSource;
                if (destroyed || !myLocationEnabled || source == null || source == activeSource) {
                    return;
                }
                activeSource = source;
                source.activate(myLocationListener);
            }
        });
    }

    private void deactivateSource() {
        LocationSource source = activeSource;
        activeSource = null;
        if (source != null) {
            source.deactivate();
        }
    }
}
