/*
 * Shared helpers for the Robolectric screen tests: starting and reseeding the local backend,
 * putting the app's statics back to the state of a new process, logging a user in through the same
 * server calls the login screen makes, and waiting for work that finishes on background threads.
 * Requests go through OkGo's OkHttp client, and each answer is checked for errcode 0 before its
 * data is read. Waiting runs the main looper in a polling loop, so callbacks posted from other
 * threads run on the test thread. The usual order is startBackend in setUp, an optional login, the
 * screen under test, then settle.
 */
package com.example.chaoyun;

import app.core.LocationCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.module.me.vo.MemberVo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.tencent.imsdk.v2.ImPhones;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.valrabex.wrapper.vo.UserInfoVo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.orderdb.OrderDbManager;
import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import com.example.chaoyun.util.CacheStore;
import com.example.chaoyun.util.CurrentUser;
import lib.core.base.EnhanceConfigStore;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the screen tests share: the backend stand-in, a fresh app per test, a seed user logged in as the login
 * screen leaves it, and waiting for the app's asynchronous work.
 */
public final class TestSupport {
    /**
     * Static helpers only; never instantiated.
     */
    private TestSupport() {
    }

    /** The backend stand-in on the manifest's HOST port, its store fresh from the seed, and a fresh app. */
    public static void startBackend() {
        // call() starts the server on the same DEFAULT_PORT to learn its host, so both meet one
        // server.
        BackendServer.start(BackendServer.DEFAULT_PORT);
        freshApp();
        BackendServer.reset();
    }

    /**
     * The app as a new process has it (Robolectric keeps statics from one test to the next): no configs, user or
     * IM login in memory, this application's database and key-value store, no subscriber of an earlier screen on
     * the event bus, no dialog or started screen pending, Butterknife's clicks open.
     */
    public static void freshApp() {
        WrapperApplication.configs = null;
        WrapperApplication.member = null;
        WrapperApplication.userInfo = null;
        WrapperApplication.enhanceConfig = null;
        WrapperApplication.redEnvelope = null;
        WrapperApplication.mmkv = null;
        CurrentUser.setUserId("");
        EnhanceConfigStore.config = null;
        // The timer is cancelled before the reference is dropped; otherwise it keeps firing into
        // the next test.
        if (MainActivity.heartbeatTimer != null) {
            MainActivity.heartbeatTimer.cancel();
            MainActivity.heartbeatTimer = null;
        }
        // Dropped so no instance built for an earlier test's application is reused.
        OrderDbManager.instance = null;
        // Initialized again against the current application after mmkv has been cleared.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The IM SDK's login status lives outside the app's statics, so it is reset separately.
        logoutIm();
        // These fields are private, so they are written through setStatic's reflection.
        setStatic(LocationCache.class, "city", null);
        setStatic(LocationCache.class, "cityCode", null);
        // Clearing EventBus's default instance drops every subscriber left by earlier screens; the
        // next getDefault builds a new bus.
        setStatic(EventBus.class, "defaultInstance", null);
        // Butterknife lets one click through and opens again on the next main-looper turn, which a test that
        // ends right after a click never runs
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Forgets the recorded dialogs, so shownDialog cannot return one from an earlier test.
        ShadowDialog.reset();
        dropStarted();
    }

    /**
     * Ends what a test's screens leave running (call it after the test): the IM logged out, no request of the app
     * in flight, their answers run; else an answer arriving between tests runs on the next test's fresh main looper
     * and touches this test's views.
     */
    public static void settle() {
        logoutIm();
        // Polls until OkGo's dispatcher has no running calls, then runs the main looper once more
        // so their answers execute here.
        waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The device's camera with that id, facing and sensor orientation (Robolectric's camera). */
    public static void addCamera(int id, int facing, int orientation) {
        // CameraInfo's fields are public: they are filled in, then registered with Robolectric's
        // camera shadow under the id.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    public static void logoutIm() {
        // When the status is already logged out there is no logout to wait for.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGOUT) {
            // A one-element array, so the anonymous callback can set a flag that the lambda below
            // reads.
            boolean[] out = {false};
            V2TIMManager.getInstance().logout(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    out[0] = true;
                }

                @Override
                public void onError(int code, String desc) {
                    // An error also ends the wait, so a failed logout does not hold the test until
                    // the ten-second limit.
                    out[0] = true;
                }
            });
            waitUntil(() -> out[0]);
        }
    }

    /** The app's configs from the server, as the start (splash) screen keeps them. */
    public static void loadConfigs() {
        // An empty form: the request carries no parameters.
        WrapperApplication.setConfigs((ConfigsVo) vo("api/v190.common/get_app_configs.html", "", ConfigsVo.class));
    }

    /**
     * Logs the app in as the user, as the login and main screens leave it: the session in the app's cookie jar,
     * the member, the user's info, the configs, the IM features, and the IM logged in with the server's sig.
     */
    public static void login(String account, String pwd) {
        // The member is set first: the user id below comes from it, and the session this request
        // leaves in the cookie jar authorizes the calls after it.
        WrapperApplication.setMember((MemberVo) vo("api/user/login.html",
                "login_type=account_login&account=" + account + "&pwd=" + pwd, MemberVo.class));
        WrapperApplication.setUserInfo((UserInfoVo) vo("api/user/get_user_info.html", "", UserInfoVo.class));
        loadConfigs();
        WrapperApplication.setEnhanceConfig((EnhanceConfigVo) vo("api/im/get_enhance_config.html", "", EnhanceConfigVo.class));
        // initIm runs before the SDK login below is called.
        WrapperApplication.getInstance().initIm();
        String userId = WrapperApplication.getMember().user_id;
        String sig = JsonParser.parseString(data("api/im/get_usersig.html", "")).getAsJsonObject().get("usersig").getAsString();
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserId(userId);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserSig(sig);
        // The null callback leaves the outcome to the poll below, which waits for both the right
        // user and the logged-in status.
        V2TIMManager.getInstance().login(userId, sig, null);
        waitUntil(() -> userId.equals(V2TIMManager.getInstance().getLoginUser())
                && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        CacheStore.put("im_user_sig", sig);
    }

    /** The server's whole answer {errcode, message, data} to a form posted through the app's HTTP client. */
    public static JsonObject post(String path, String form) {
        // Returns the whole answer, errors included, so callers can assert on errcode themselves.
        return call(path, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
    }

    /** The data (as JSON) of the server's answer to a form; the answer must be a success. */
    public static String data(String path, String form) {
        JsonObject answer = post(path, form);
        // The message carries the whole answer, so a failing errcode shows what the server said.
        assertEquals(path + ": " + answer, 0, answer.get("errcode").getAsInt());
        // data is serialised again with toString, so a string value keeps its quotes and an object
        // becomes its JSON text.
        return answer.get("data").toString();
    }

    /** The data of the server's answer to a form, read into a VO as the app reads it. */
    private static BaseVo vo(String path, String form, Class<? extends BaseVo> type) {
        try {
            // A parse failure becomes an AssertionError naming the path, so the test fails with
            // the endpoint shown.
            return BaseVo.parseDataVo(data(path, form), type);
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** The data of the server's answer to a JSON body (the IM's server paths, as another user's IM client calls them). */
    public static JsonObject postJson(String path, String json) {
        // Unlike post, this asserts success and returns only data, which must be a JSON object or
        // getAsJsonObject throws.
        JsonObject answer = call(path, RequestBody.create(MediaType.parse("application/json"), json));
        assertEquals(path + ": " + answer, 0, answer.get("errcode").getAsInt());
        return answer.getAsJsonObject("data");
    }

    private static JsonObject call(String path, RequestBody body) {
        // The request goes through OkGo's client, so it carries the app's session cookies like the
        // app's own calls.
        Request request = new Request.Builder().url(BackendServer.start(BackendServer.DEFAULT_PORT).host() + path).post(body).build();
        // try-with-resources closes the response after the body has been read in full.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /**
     * Makes the logged-in user an advertiser: a membership order made as the membership screen makes it, set paid by
     * the test's own call (the backend's billing leaves the operator's orders unpaid).
     */
    public static void payMembership() {
        // create_order answers with a batchcode, which setPaid then marks as paid in the store.
        BackendServer.setPaid(JsonParser.parseString(data("api/v180.adver/create_order.html", "set_meal_time=1"))
                .getAsJsonObject().get("batchcode").getAsString());
    }

    /** Gives the user a payment password in the store (the wallet's screens set it otherwise). */
    public static void setPaymentPassword(String userId, String pwd) {
        // Changes the users row in the store directly, with no request, so no screen or server
        // check runs.
        BackendServer.store().find("users", "user_id", userId).addProperty("payment_pwd", pwd);
    }

    /**
     * Runs the main looper (where the app's callbacks arrive) until the condition holds: requests go out on
     * background threads, their answers are posted to the main looper.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // A ten-second limit from now, in wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper runs before each check, so callbacks posted since the last round are
            // applied before the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            try {
                // The short sleep gives background threads time to finish and post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's requests, IM ones too, and the ones their answers send, are answered and their answers
     * have run (a list's late refresh would else rebuild the rows under a tap).
     */
    public static void waitForRequests() {
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> {
            // Called every round before the counts are read.
            ImPhones.waitForAnswers();
            // Running and queued calls must both be zero and the main looper idle, so answers that
            // send new requests are caught on a later round.
            return requests.runningCallsCount() + requests.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** A copy of the intent as a phone hands it to the screen it starts (parcelled), not the object itself. */
    public static Intent parcelled(Intent intent) {
        // Null in, null out.
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The parcel goes back to the pool once the copy is built.
        p.recycle();
        return copy;
    }

    /** The next screen the app starts, once the app's answers have arrived. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in place; get below removes it, so the next call sees the screen
        // after this one.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drops the screens started so far (after running what is due). */
    public static void dropStarted() {
        ShadowLooper.idleMainLooper();
        // Each getNextStartedActivity call removes one intent, so the loop drains them until null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The screen the activity started last, built from its intent. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        // Waits on the activity's own shadow rather than the application's, so only screens this
        // activity started count.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the list's first n rows, then checks that the screen gave the list room: the list and each
     * row laid out with a height.
     */
    public static void assertRowsShown(RecyclerView list, int n) {
        // The adapter count is checked first, since rows are laid out only after the data is
        // there.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        // a few frames: the list lays its rows out when it is drawn
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue("the list has no height", list.getHeight() > 0);
        // getChildCount counts only attached rows, so a list too short to show n rows fails here.
        assertTrue("the list shows " + list.getChildCount() + " rows", list.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            assertTrue("row " + i + " has no height", list.getChildAt(i).getHeight() > 0);
        }
    }

    /** The picture that the latest toast says was saved ("图片已保存至" and its path): a file with a picture in it. */
    public static File savedPicture() {
        // valueOf turns a missing toast (null) into "null", which then fails the prefix check with
        // a readable message.
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith("图片已保存至"));
        // The path is whatever follows the prefix.
        File file = new File(toast.substring("图片已保存至".length()));
        // length() is 0 for a file that does not exist, so this also fails when no file was
        // written.
        assertTrue(file + " is empty", file.length() > 0);
        return file;
    }

    /** The dialog on screen that holds the view, or null. */
    public static Dialog shownDialog(int viewId) {
        // Runs pending main-looper work first, so a dialog whose show was posted is counted.
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The list can hold dismissed dialogs, hence the isShowing check.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        // Null when no showing dialog holds the view; callers assert on that or poll until it
        // changes.
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            // setAccessible lets private fields be written; any reflection failure becomes an
            // AssertionError below.
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
