/*
 * Tests the analytics session manager and the app-info collection. The first test steps a
 * SessionManager through ensureLife and nextSequence and checks the sequence keeps counting up.
 * The second gives Robolectric's ActivityManager a top task, has AnalyticsFacade start the
 * service, and waits on the service's event handler. It then checks that the app's version name
 * was stored.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void ensureLifeStartsOneLifeAndTheSequenceRunsOn() {
        SessionManager session = new SessionManager();
        // The first call starts a life and returns true.
        assertTrue(session.ensureLife());
        assertEquals("1", session.nextSequence());
        // A life already exists, so this returns false, and the sequence carries on to "2" instead
        // of starting again.
        assertFalse(session.ensureLife());
        assertEquals("2", session.nextSequence());
    }

    @Test
    public void theStartedServiceHoldsTheAppsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app info reads the top task, which a device always has
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.example.chaoyun.MainActivity");
        // Robolectric's shadow ActivityManager then reports this single task as the running one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // as the face SDK starts it for a verification
        LogSwitch.setEnabled(true);
        // "face" and "order-1" are passed the way the face SDK starts the service.
        assertTrue(AnalyticsFacade.isReady(app, "face", "order-1"));
        CountDownLatch collected = new CountDownLatch(1);
        // The latch's countDown runs only when the handler reaches it. Waiting on it lets the work
        // queued on that handler run before the version is read.
        AnalyticsService.getEventHandler(app).post(collected::countDown);
        assertTrue(collected.await(10, TimeUnit.SECONDS));
        // The stored version must equal the versionName the PackageManager reports for this
        // package.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, SdkConfigStore.getAppVersion());
    }
}
