/*
 * Drives the app's measurement code under Robolectric in two ways. First, a
 * MeasurementServiceClient binds the app's own AppMeasurementService, logs an event, and sets,
 * reads and clears a user property; the event is then read back from MeasurementEngine. Second,
 * the lifecycle calls of AppMeasurementService and AppMeasurementJobService are checked, and their
 * upload work, which runs on another thread, is awaited by polling. Both singletons are reset
 * before each test, so neither test sees the other's client or stored events.
 */
package app.measurement.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.gms.measurement.AppMeasurementService;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasurementServiceTest {
    private Application app;

    /**
     * MeasurementRuntime and MeasurementEngine keep static instances, which would otherwise carry
     * a bound client and logged events from one test into the next.
     */
    @Before
    public void freshMeasurement() {
        app = RuntimeEnvironment.getApplication();
        MeasurementRuntime.instance = null;
        MeasurementEngine.instance = null;
    }

    /** Binds the manifest's measurement service the way the client asks for it. */
    private IBinder bindableService() {
        Intent start = new Intent("com.google.android.gms.measurement.START");
        ServiceController<AppMeasurementService> service = Robolectric.buildService(AppMeasurementService.class, start).create();
        IBinder binder = service.get().onBind(start);
        // Registers the binder for that component with the shadow application. When the client
        // calls bindService for AppMeasurementService, it then gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppMeasurementService.class), binder);
        return binder;
    }

    @Test
    public void clientBindsTheServiceLogsAnEventSetsAUserPropertyAndReadsThemBack() {
        bindableService();
        MeasurementServiceClient client = MeasurementRuntime.getInstance(app, null).getServiceClient();
        Bundle params = new Bundle();
        params.putString("item", "tea");
        client.logEvent(new zzai("purchase", new zzah(params), "app", 1000L), null);
        // no Play services here: the client binds the app's own service
        assertEquals(Boolean.FALSE, client.getServiceAvailable());
        // Running the main looper delivers the service connection. The event logged before the
        // connection is not lost: the engine still holds exactly one purchase event below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());

        client.setUserProperty(new zzjn("favorite_drink", 2000L, "tea", "app"));
        AtomicReference<List<zzjn>> properties = new AtomicReference<>();
        client.getAllUserProperties(properties, true);
        assertEquals(1, properties.get().size());
        assertEquals("favorite_drink", properties.get().get(0).name);
        assertEquals("tea", properties.get().get(0).value);

        // Events are kept per package, here the app's own. The zzai's first constructor argument
        // comes back as OooOoO, and its params bundle comes back through OooOoOO.OoooooO().
        List<zzai> events = MeasurementEngine.getInstance(app).getEvents(app.getPackageName());
        assertEquals(1, events.size());
        assertEquals("purchase", events.get(0).OooOoO);
        assertEquals("tea", events.get(0).OooOoOO.OoooooO().getString("item"));

        // a property set without a value clears it
        client.setUserProperty(new zzjn("favorite_drink", 3000L, null, "app"));
        client.getAllUserProperties(properties, true);
        assertTrue(properties.get().isEmpty());
    }

    @Test
    public void serviceLifecycleGoesToTheDelegate() throws Exception {
        ServiceController<AppMeasurementService> controller = Robolectric.buildService(AppMeasurementService.class).create();
        AppMeasurementService service = controller.get();
        assertNull(service.onBind(new Intent("unknown.action")));
        assertTrue(service.onUnbind(new Intent("com.google.android.gms.measurement.START")));
        // an upload request is handed to the worker, which stops the service for that start id
        assertEquals(2, service.onStartCommand(new Intent("com.google.android.gms.measurement.UPLOAD"), 0, 7));
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());

        AppMeasurementJobService jobService = Robolectric.buildService(AppMeasurementJobService.class).create().get();
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action", "com.google.android.gms.measurement.UPLOAD");
        // JobParameters has no public constructor, so one is built by reflection. It is then given
        // the extras carrying the upload action that the job service reads.
        JobParameters parameters = ReflectionHelpers.callConstructor(JobParameters.class);
        ReflectionHelpers.setField(parameters, "extras", extras);
        // True means the job goes on after onStartJob returns. The loop waits up to two seconds
        // for jobFinished.
        assertTrue(jobService.onStartJob(parameters));
        for (int i = 0; i < 100 && !shadowOf(jobService).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(jobService).getIsJobFinished());
    }
}
