/*
 * Builds MapActivity from newIntent with a place's coordinates, zoom, name and address, after
 * installing one map app package in Robolectric's package manager. It reads the camera position
 * and markers the screen set on its map object through reflection on that object's own fields. It
 * then opens the app chooser, checks that only the installed app's row is visible, and checks the
 * route URI the click starts, which carries the place name and coordinates.
 */
package com.example.chaoyun.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The map screen a page opens (openMap): the place on the map, and the route in an installed map app. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsThePlaceAndHandsTheRouteToAnInstalledMapApp() throws Exception {
        // Resets the app through TestSupport before the screen is built.
        TestSupport.freshApp();
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapActivity.baiduPackage;
        // Registering the package makes the chooser treat this app as installed, while the other
        // map app stays uninstalled and its row hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        Intent intent = MapActivity.newIntent(RuntimeEnvironment.getApplication(), 22.5401, 114.0602, 16,
                "深圳美食汇", "深圳市福田区福华路88号");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        // centred on the place at the page's zoom, with a marker there
        CameraPosition camera = (CameraPosition) mapState(activity, "cameraPosition");
        // Coordinates are compared to 1e-9, while the zoom must match exactly.
        assertEquals(22.5401, camera.target.latitude, 1e-9);
        assertEquals(114.0602, camera.target.longitude, 1e-9);
        assertEquals(16f, camera.zoom, 0f);
        assertEquals(1, ((List<?>) mapState(activity, "markers")).size());

        // only installed map apps are offered; Baidu gets "name,lat,lng" as the destination
        activity.findViewById(R.id.iv_open_map).performClick();
        // The most recent dialog is taken as the chooser the map button opened.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_baidu_map).getVisibility());
        assertTrue(chooser.findViewById(R.id.tv_gao_de_map).getVisibility() != View.VISIBLE);
        chooser.findViewById(R.id.tv_baidu_map).performClick();
        // The destination is name, latitude and longitude joined by commas, with driving mode.
        assertEquals("baidumap://map/direction?mode=driving&destination=深圳美食汇,22.5401,114.0602",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /** The map stand-in keeps what the screen set on it. */
    private static Object mapState(MapActivity activity, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so renaming the field or moving
        // it to a superclass throws NoSuchFieldException.
        Field field = activity.tencentMap.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity.tencentMap);
    }
}
