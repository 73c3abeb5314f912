package com.example.chaoyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.chaoyun.module.me.ui.wallet.WalletActivityV2;
import com.example.chaoyun.util.CacheStore;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.V2TIMManager;
import com.valrabex.wrapper.vo.ConfigsVo;

import java.net.URI;

import app.net.request.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * Logging in with an SMS code or with the password, against the seed's users; then the IM login
 * with the user sig the server hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800000001";

    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // what the start did: the configs loaded, the IM set up
        WrapperApplication.setConfigs(new Gson().fromJson(BackendServer.store().object("configs"), ConfigsVo.class));
        WrapperApplication.getInstance().initIm();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        // the agreements box
        click(R.id.ll_agreement);
    }

    @Test
    public void smsCodeLogsInAndSignsIntoIm() {
        type(R.id.et_input_phone, PHONE);
        click(R.id.tv_get_code);
        TestSupport.waitUntil(() -> BackendServer.lastCode(PHONE) != null);
        String code = BackendServer.lastCode(PHONE);

        // a wrong code is refused
        type(R.id.et_input_pwd, code.equals("0000") ? "1111" : "0000");
        click(R.id.tv_save);
        TestSupport.waitUntil(() -> login.presenter.getRequestCount() == 0);
        assertNull(WrapperApplication.getMember());

        type(R.id.et_input_pwd, code);
        click(R.id.tv_save);
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("10001", WrapperApplication.getMember().user_id);
        assertEquals("usersig-10001", CacheStore.get("im_user_sig", ""));
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
        assertEquals(PHONE, WrapperApplication.getDefaultMmkv().decodeString("historical_account"));
        // the session cookie is kept for the app's next start
        assertEquals("PHPSESSID", new PersistentCookieStore(login).get(URI.create(BackendServer.start(BackendServer.DEFAULT_PORT).host())).get(0).getName());

        // the session is the server's: once the server has it no more, a screen's next request (401) signs the
        // user out and opens the login screen
        BackendServer.reset();
        TestSupport.dropStarted();
        Robolectric.buildActivity(WalletActivityV2.class).setup();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertNull(WrapperApplication.getMember());
    }

    @Test
    public void captchaPassedAfterTheScreenTurnsSendsTheCode() {
        BackendServer.store().set("settings.login_captcha", new JsonPrimitive(1));
        type(R.id.et_input_phone, PHONE);
        click(R.id.tv_get_code);
        TestSupport.waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("RewardDialog") != null);
        // the screen turned: the system builds it and the captcha again from their saved state
        controller.recreate();
        login = controller.get();
        VerificationCodeDialog captcha = (VerificationCodeDialog) login.getSupportFragmentManager().findFragmentByTag("RewardDialog");
        captchaPageCalls(captcha, "{\"event\":\"postTacptchaCode\",\"value\":{\"ret\":0,\"randstr\":\"r1\",\"ticket\":\"t1\"}}");
        TestSupport.waitUntil(() -> BackendServer.lastCode(PHONE) != null);
        assertEquals("t1", login.captchaTicket);
    }

    @Test
    public void closedCaptchaTellsItsCaller() {
        boolean[] closed = {false};
        VerificationCodeDialog captcha = VerificationCodeDialog.newInstance(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onSuccess(String code, String ticket) {
            }

            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        captcha.show(login.getSupportFragmentManager(), "RewardDialog");
        ShadowLooper.idleMainLooper();
        // the user closes the captcha: the page posts ret 2
        captchaPageCalls(captcha, "{\"event\":\"postTacptchaCode\",\"value\":{\"ret\":2}}");
        assertTrue(closed[0]);
    }

    @Test
    public void closedLoginKeepsNoReceiver() {
        LoginActivity closed = Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy().get();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == closed.wxRefreshReceiver));
    }

    @Test
    public void passwordLogsIn() {
        click(R.id.tv_account_login);
        type(R.id.et_input_phone, "13800000003");

        // a wrong password is refused
        type(R.id.et_input_pwd, "123456");
        click(R.id.tv_save);
        TestSupport.waitUntil(() -> login.presenter.getRequestCount() == 0);
        ShadowLooper.idleMainLooper();
        assertNull(WrapperApplication.getMember());
        assertFalse(login.isFinishing());

        type(R.id.et_input_pwd, "abc12345");
        click(R.id.tv_save);
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("10003", WrapperApplication.getMember().user_id);
        assertNotEquals("", CacheStore.get("im_user_sig", ""));
        assertTrue(WrapperApplication.hasImSig());
    }

    /** What the captcha page's script does: valrabex_app.test(JSON.stringify(message)). */
    private static void captchaPageCalls(VerificationCodeDialog captcha, String message) {
        ((VerificationCodeDialog.JsBridge) shadowOf(captcha.webview_code).getJavascriptInterface("valrabex_app")).test(message);
        ShadowLooper.idleMainLooper();
    }

    /** A tap; the looper then runs, as between two taps of a user (Butterknife drops a second tap in the same frame). */
    private void click(int id) {
        login.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
