/*
 * Registers a service in the app's own package with the MESSAGING_EVENT intent filter, then passes
 * a RECEIVE intent to MessageDispatcher.send. It then checks the service start that the shadow
 * application recorded and the queue that nextIntent polls.
 */
package firebase.iid.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    @Test
    public void handsTheMessageOnToTheAppsMessagingService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app.getPackageName(), app.getPackageName() + ".PushService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The service is added to the package manager before the filter is attached to it, and the
        // started intent must name exactly this component.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.firebase.MESSAGING_EVENT"));
        MessageDispatcher dispatcher = new MessageDispatcher();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", "hello");

        // send returns -1 here; the service it started is read from the shadow's queue of started
        // services.
        assertEquals(-1, dispatcher.send(app, message));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.MESSAGING_EVENT", started.getAction());
        assertEquals(service, started.getComponent());
        // the service polls the message itself, once
        assertSame(message, dispatcher.nextIntent());
        assertNull(dispatcher.nextIntent());
    }
}
