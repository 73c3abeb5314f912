/*
 * Checks the app's two key-value stores and the wipe they share. CacheStore values of several
 * types and a configs object saved as JSON round-trip, PrefsHelper values round-trip per Context,
 * and DataCleanManager.cleanApplicationData then resets both. The single test runs in a fixed
 * order because its final asserts mean something only after the earlier puts.
 */
package com.example.chaoyun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.media.cache.PrefsHelper;

import com.example.chaoyun.basic.DataCleanManager;
import com.valrabex.wrapper.vo.ConfigsVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void storesRoundTripUntilTheSplashWipe() {
        // values come back as the type of the default, as the screens cast them
        assertEquals(0, (int) CacheStore.get("version_code", 0));
        // The ad time is passed as a long literal because 1700000000000 exceeds the int range, and
        // it is read back with a long default below.
        CacheStore.put("version_code", 197002);
        CacheStore.put("this_ad_time", 1700000000000L);
        CacheStore.put("agreement", true);
        CacheStore.put("im_user_sig", "sig");
        assertEquals(197002, (int) CacheStore.get("version_code", 0));
        assertEquals(1700000000000L, (long) (Long) CacheStore.get("this_ad_time", 0L));
        assertEquals(true, CacheStore.get("agreement", false));
        assertEquals("sig", CacheStore.get("im_user_sig", ""));

        // server objects as JSON; null clears them
        ConfigsVo configs = new ConfigsVo();
        configs.app_theme_color = "#FF5722";
        CacheStore.saveConfigs(configs);
        assertEquals("#FF5722", CacheStore.loadConfigs().app_theme_color);
        // After null is saved, loadConfigs returns null rather than the earlier object.
        CacheStore.saveConfigs(null);
        assertNull(CacheStore.loadConfigs());

        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.put(context, "Token", "abc");
        PrefsHelper.put(context, "selected", 2);
        assertEquals("abc", PrefsHelper.getString(context, "Token", ""));
        assertEquals(2, PrefsHelper.getInt(context, "selected", -1));

        // a new version or host wipes the stored login (SplashActivity), loaded copies too
        DataCleanManager.cleanApplicationData(context);
        // Both keys were read before the wipe, so getting their defaults now shows that get does
        // not answer from an earlier read.
        assertEquals("", CacheStore.get("im_user_sig", ""));
        assertEquals(0, (int) CacheStore.get("version_code", 0));
        assertEquals("", PrefsHelper.getString(context, "Token", ""));
    }
}
