/*
 * Registers a new account starting from the login screen and checks that the login screen then
 * logs that account in. The register screen is built from the intent the login screen started for
 * a result. The form is filled and the code sent by the server is read back, and the agreement is
 * scrolled into view and ticked. The register screen's result code and data are then handed back
 * to the login screen, as the system would hand them. The click helper runs the looper after each
 * tap, so the debounced buttons take the next tap.
 */
package com.example.chaoyun.module.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.google.gson.Gson;
import com.valrabex.wrapper.vo.ConfigsVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** Registering from the login screen: the new account comes back to the login screen, which logs it in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The new account's phone, used to read the sent code and to find the created user at the end.
     */
    private static final String PHONE = "13800000009";

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Before any screen is built, the configs are read from the server's store into the app
        // and IM is initialised.
        WrapperApplication.setConfigs(new Gson().fromJson(BackendServer.store().object("configs"), ConfigsVo.class));
        WrapperApplication.getInstance().initIm();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theNewAccountIsLoggedInOnTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // The login screen starts registration for a result; asked keeps that intent so the result
        // can be routed back to it.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        // The register screen's start-up requests finish before the form is filled.
        TestSupport.waitForRequests();

        type(register, R.id.et_input_phone, PHONE);
        click(register, R.id.tv_get_code);
        // The code is sent asynchronously, so the wait ends once the server has recorded it for
        // the phone.
        TestSupport.waitUntil(() -> BackendServer.lastCode(PHONE) != null);
        type(register, R.id.et_input_code, BackendServer.lastCode(PHONE));
        type(register, R.id.et_input_pwd, "abc12345");
        type(register, R.id.et_reenter_password, "abc12345");
        // on a phone's screen the agreement is below the form's end, brought into sight by scrolling the form
        View agreement = register.findViewById(R.id.ll_agreement);
        // The agreement starts outside the visible area; requestRectangleOnScreen scrolls the form
        // until it is in view.
        assertFalse(agreement.getGlobalVisibleRect(new Rect()));
        agreement.requestRectangleOnScreen(new Rect(0, 0, agreement.getWidth(), agreement.getHeight()), true);
        assertTrue(agreement.getGlobalVisibleRect(new Rect()));
        click(register, R.id.ll_agreement);
        click(register, R.id.tv_save);
        // The register screen finishes once the server has created the account.
        TestSupport.waitUntil(register::isFinishing);

        // the result goes back to the login screen, as the system hands it
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The login screen finishes after logging in with what it received, and the new user's id
        // must then be the current member's.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(BackendServer.store().find("users", "phone", PHONE).get("user_id").getAsString(),
                WrapperApplication.getMember().user_id);
    }

    /** A tap; the looper then runs, as between two taps of a user (Butterknife drops a second tap in the same frame). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
