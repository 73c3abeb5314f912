/*
 * Robolectric tests for the connectionless API client and for the lifecycle fragment that hosts
 * availability checks. The first two tests build a client over one EchoClient, queue an EchoCall
 * before connect, and idle the main looper so the availability check can answer. They then read
 * the connection state, the recorded events and failures, and the call's Task. The last two attach
 * a LifecycleFragment to a real FragmentActivity, register an AvailabilityHelper on it, and drive
 * the activity through its lifecycle to check the helper's started flag and its Task.
 */
package api.internal.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.ReentrantLock;

import libs.play.services.core.common.ApiAvailability;
import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.internal.ClientFactory;
import libs.play.services.core.signin.ClientOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import thirdparty.play.services.gms.common.api.ConnectionListeners;
import thirdparty.play.services.gms.signin.SignInClients;

/**
 * Posted main-looper work runs only where a test idles the looper, which is why each step that
 * waits on the client is followed by idle().
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** A client of the test API; some need Play services, which this machine lacks. */
    static final class EchoClient implements Api.Client, thirdparty.play.services.gms.common.api.client.ApiClient {
        final boolean needsPlayServices;

        EchoClient(boolean needsPlayServices) {
            this.needsPlayServices = needsPlayServices;
        }

        @Override public boolean requiresSignIn() { return false; }
        @Override public boolean isSignInClient() { return false; }
        /**
         * The only answer that varies: true makes the client depend on Play services, which this
         * machine lacks, so its connection fails.
         */
        @Override public boolean requiresAvailabilityCheck() { return needsPlayServices; }
        @Override public Intent getSignInIntent() { return null; }
    }

    /** A call on the API whose remote call answers through a Task. */
    static final class EchoCall extends BaseImplementation.ApiMethodImpl<Status, EchoClient> {
        /**
         * The remote call's result lands here, and the tests read it through getTask().
         */
        final TaskCompletionSource<String> answer = new TaskCompletionSource<>();
        /**
         * The remote call completes the source it is given with the string "echo", which the first
         * test reads back as the Task's result.
         */
        final ApiCall<EchoClient, String> call = ApiCall.<EchoClient, String>builder()
                .setRemoteCall((client, tcs) -> ResultUtils.setResult(Status.RESULT_SUCCESS, "echo", tcs))
                .build();

        EchoCall(Api.ApiKey<?> key) {
            super(key, Looper.getMainLooper());
        }

        @Override
        public void doExecute(EchoClient client) throws android.os.RemoteException {
            // Runs the remote call against the connected client and then marks this call done;
            // isReady() checks that afterwards.
            call.doExecute(client, answer);
            setResult(Status.RESULT_SUCCESS);
        }

        @NonNull
        @Override
        protected Status createFailedResult(@NonNull Status status) {
            // A failed call's result is exactly the failing Status, with nothing wrapped around
            // it.
            return status;
        }
    }

    /**
     * JUnit makes a new instance for each test, so failures and events start empty every time.
     */
    final List<ConnectionResult> failures = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    /**
     * Builds a client over exactly one API. The key maps to the given echo client, the API's entry
     * in the optional map is false, one callbacks listener is registered for it, and the sign-in
     * builder comes from SignInClients. Connection callbacks append to events, and failures::add
     * serves as the failure listener.
     */
    private ConnectionlessApiClient client(Api<Api.ApiOptions> api, Api.ApiKey<EchoClient> key, EchoClient echo) {
        Context context = RuntimeEnvironment.getApplication();
        Map<Api.ApiKey<?>, Api.Client> clients = new HashMap<>();
        clients.put(key, echo);
        Map<Api<?>, Boolean> optional = new HashMap<>();
        optional.put(api, false);
        ArrayList<ConnectionCallbacksListener> callbacks = new ArrayList<>();
        callbacks.add(new ConnectionCallbacksListener(api, false));
        ClientSettings state = new ClientSettings(new ApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle hint) { events.add("connected"); }
            @Override public void onConnectionSuspended(int cause) { events.add("suspended"); }
        }, failures::add);
        // The client runs on the main looper, which the tests idle to let the connection steps and
        // the availability answer run.
        return new ConnectionlessApiClient(context, new ReentrantLock(), Looper.getMainLooper(), new ApiAvailability(), clients,
                null, optional, SignInClients.SIGN_IN, callbacks, state, false);
    }

    /**
     * The builder returns EchoClient(false), while the client under test takes its EchoClient
     * straight from the clients map built in client(...).
     */
    private static Api<Api.ApiOptions> api(Api.ApiKey<EchoClient> key) {
        return new Api<>("Echo.API", new Api.ClientBuilder<EchoClient, Api.ApiOptions>() {
            @Override
            public EchoClient build(Context context, Looper looper, ClientFactory settings, Api.ApiOptions options,
                                    ConnectionListeners.ConnectionCallbacks callbacks, ConnectionListeners.OnConnectionFailedListener failed) {
                return new EchoClient(false);
            }
        }, key);
    }

    @Test
    public void callRunsThroughTheConnectionlessClientToItsTaskResult() {
        // One fresh key per test is shared by the API, the clients map and the call, so all three
        // refer to the same client.
        Api.ApiKey<EchoClient> key = new Api.ApiKey<>();
        ConnectionlessApiClient client = client(api(key), key, new EchoClient(false));
        EchoCall call = new EchoCall(key);
        // before the connection the call waits; the availability check answers on the looper
        assertSame(call, client.submitOperation(call));
        // connect only starts the work: the client still reports connecting until the looper runs.
        client.connect();
        assertTrue(client.isConnecting());
        // This runs the posted availability check and the connection steps, after which the queued
        // call executes.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.isConnected());
        assertEquals(List.of("connected"), events);
        Task<String> answer = call.answer.getTask();
        assertTrue(answer.isSuccessful());
        assertEquals("echo", answer.getResult());
        assertTrue(call.isReady());
        // The result for each API is looked up through the API of the client stored under the key.
        assertEquals(ConnectionResult.RESULT_SUCCESS, client.getConnectionResult(client.clients.get(key).getApi()));
    }

    @Test
    public void failingConnectionResultReachesItsListener() {
        Api.ApiKey<EchoClient> key = new Api.ApiKey<>();
        Api<Api.ApiOptions> api = api(key);
        // true makes this client need Play services, which this machine lacks.
        ConnectionlessApiClient client = client(api, key, new EchoClient(true));
        EchoCall call = new EchoCall(key);
        client.submitOperation(call);
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();

        // no usable Play services here: the client that needs them fails with the served check's answer
        assertEquals(1, failures.size());
        assertFalse(failures.get(0).isSuccess());
        // The expected code is whatever the real check reports on this machine, so the test holds
        // for any failing code rather than one fixed value.
        assertEquals(GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication()),
                failures.get(0).getErrorCode());
        assertFalse(client.isConnected());
        assertFalse(client.isConnecting());
        // Neither onConnected nor onConnectionSuspended fired.
        assertTrue(events.isEmpty());
        // the waiting call never ran; disconnecting cancels it
        assertFalse(call.answer.getTask().isComplete());
        client.disconnect();
        assertTrue(call.isCanceled());
    }

    @Test
    public void lifecycleFragmentAttachedToAnActivityDrivesItsCallbacks() {
        // setup() carries the activity through create, start and resume, so the fragment joins a
        // host that is already started.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        LifecycleFragment fragment = LifecycleFragment.getFragment(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A second lookup returns the same instance, so one activity has only one such fragment.
        assertSame(fragment, LifecycleFragment.getFragment(activity));
        assertSame(activity, fragment.getLifecycleActivity());
        assertTrue(fragment.isStarted());

        // a callback added to a started fragment is brought up to its state
        AvailabilityHelper helper = new AvailabilityHelper(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The helper registered itself under the key GmsAvailabilityHelper; a key nobody
        // registered gives null.
        assertSame(helper, fragment.getCallbackOrNull("GmsAvailabilityHelper", AvailabilityHelper.class));
        assertTrue(helper.started);
        assertNull(fragment.getCallbackOrNull("other", AvailabilityHelper.class));

        // Pausing and stopping the activity carries the callback along with it and clears started.
        controller.pause().stop();
        assertFalse(helper.started);
        controller.destroy();
        Task<Void> task = helper.getTask();
        // The Task was still pending when the host was destroyed, so it ends cancelled.
        assertTrue(task.getException() instanceof CancellationException);
    }

    @Test
    public void destroyingTheHostAfterTheCheckEndedKeepsItsAnswer() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AvailabilityHelper helper = new AvailabilityHelper(LifecycleFragment.getFragment(controller.get()));
        shadowOf(Looper.getMainLooper()).idle();

        // the check fails here; the user dismisses the Play services dialog it shows
        helper.checkAvailability();
        // The idle lets the dialog appear so that the test can cancel it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Exception answer = helper.getTask().getException();
        // Cancelling the dialog fails the Task with an ApiException rather than a cancellation.
        assertTrue(answer instanceof ApiException);

        // leaving the screen then is no crash, and the answer stays
        controller.pause().stop().destroy();
        // The same exception object as before, unlike the previous test's CancellationException:
        // once the Task has completed, the destroy leaves it as it was.
        assertSame(answer, helper.getTask().getException());
    }
}
