// Stand-in for the Tencent map SDK's map fragment: an androidx Fragment showing a plain (empty)
// View; getMap hands out the stand-in map, which is destroyed with the fragment.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private StandInMap map;

    public SupportMapFragment() {
    }

    public TencentMap getMap() {
        if (map == null) {
            map = new StandInMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, so no map is drawn, unlike the SDK's fragment.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.onDestroy();
            map = null;
        }
        super.onDestroy();
    }
}
