/*
 * Connects an AsusOaidHelper to a TgpaOaidReporter through OaidCallbackAdapter; the reporter's
 * sink appends key=value strings to reported. The tests bind the helper's connection to the vendor
 * component by hand instead of letting the helper start the bind. The first test binds with
 * nothing registered behind the component. The second registers a fake Binder and binds once with
 * the helper disabled and once enabled.
 */
package ellelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A vendor helper binds to its identifier service and hands what it gets to TGPA's callback
 * through OaidCallbackAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    private static final ComponentName VENDOR = new ComponentName("com.asus.msa", "com.asus.msa.IdService");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> reported = new ArrayList<>();
    private AsusOaidHelper helper;

    @Before
    public void setUp() {
        // The OAID is held statically, so it is cleared before each test; otherwise a value from
        // an earlier test would come back from getOaidOrDefault.
        TgpaOaidReporter.setOaid(null);
        TgpaOaidReporter reporter = new TgpaOaidReporter((key, value) -> reported.add(key + "=" + value));
        helper = new AsusOaidHelper(app, new OaidCallbackAdapter(reporter));
        helper.enabled = true;
    }

    @Test
    public void aDeviceWithoutTheVendorsServiceFindsNoOaid() {
        // The bind itself succeeds, but with no service behind the component the connection gets
        // nothing, so the helper keeps no service, reports nothing, and the default "0" remains.
        assertTrue(app.bindService(new Intent().setComponent(VENDOR), helper.connection, Context.BIND_AUTO_CREATE));
        ShadowLooper.idleMainLooper();
        assertNull(helper.service);
        assertTrue(reported.isEmpty());
        assertEquals("0", TgpaOaidReporter.getOaidOrDefault());
    }

    @Test
    public void theVendorsOaidReachesTgpaOnlyWhenTheHelperIsEnabled() {
        // The fake binder checks the interface descriptor and writes no exception, then answers
        // code 1 with the int 1 and every other code with the string the helper should pass on.
        shadowOf(app).setComponentNameAndServiceForBindService(VENDOR, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(AsusOaidService.DESCRIPTOR);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeInt(1);
                } else {
                    reply.writeString("asus-oaid");
                }
                return true;
            }
        });
        // Disabled, the helper gets the binder but reports nothing; enabled, the same bind reports
        // exactly one OAID entry and stores it statically.
        helper.enabled = false;
        app.bindService(new Intent().setComponent(VENDOR), helper.connection, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        assertTrue(reported.isEmpty());

        helper.enabled = true;
        app.bindService(new Intent().setComponent(VENDOR), helper.connection, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("OAID=asus-oaid"), reported);
        assertEquals("asus-oaid", TgpaOaidReporter.getOaidOrDefault());
    }
}
