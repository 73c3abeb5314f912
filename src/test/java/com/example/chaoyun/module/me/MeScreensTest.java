/*
 * Drives the me area's screens under Robolectric against a BackendServer started before every
 * test, and checks what the screens show, which screens they start, and what the server's store
 * holds afterwards. Most tests log a seeded user in through TestSupport, then either build an
 * activity or attach a fragment to a bare SupportActivity with commitNow. They act through the
 * views and poll with waitUntil until the asynchronous answer has landed. A screen that a click
 * would open is read from the shadowed activity's started-intent queue: getNextStartedActivity
 * consumes that queue, while the nextStarted helper only peeks at it. The helpers at the bottom
 * find views by their shown text, click rows once they are laid out, and look dialogs up by their
 * fragment tag.
 */
package com.example.chaoyun.module.me;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.MainActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.im.ui.SendFriendActivity;
import com.example.chaoyun.module.live.LookLiveActivityV2;
import com.example.chaoyun.module.me.ui.AddEditorAddressActivity;
import com.example.chaoyun.module.me.dialog.ColletSendFriendDialog;
import com.example.chaoyun.module.me.ui.CollectActivity;
import com.example.chaoyun.module.me.ui.CollectFragment;
import com.example.chaoyun.module.me.ui.ComplaintsActivity;
import com.example.chaoyun.module.me.ui.EditorNicknameActivity;
import com.example.chaoyun.module.me.ui.FansFocusOnActivity;
import com.example.chaoyun.module.me.ui.MeWorksFragment;
import com.example.chaoyun.module.me.ui.ForgetPasswordActivity;
import com.example.chaoyun.module.me.ui.PersonalInformationActivity;
import com.example.chaoyun.module.me.ui.PictureVideoFragment;
import com.example.chaoyun.module.me.ui.QrCollectionActivity;
import com.example.chaoyun.module.me.ui.QrMeActivity;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.ui.RealInputDataActivity;
import com.example.chaoyun.module.me.ui.RealShowDataActivity;
import com.example.chaoyun.module.me.ui.RealStatusActivity;
import com.example.chaoyun.module.me.ui.SearchCollectionActivity;
import com.example.chaoyun.module.me.ui.SelectedAreaDialog;
import com.example.chaoyun.module.me.ui.SelectedLanguageActivity;
import com.example.chaoyun.module.me.ui.SettingActivity;
import com.example.chaoyun.module.me.ui.ShippingAddressActivity;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.me.ui.wallet.FansFocusFragment;
import com.example.chaoyun.module.me.ui.wallet.InvitationPosterActivityV2;
import com.example.chaoyun.module.me.ui.wallet.LoginPwdActivity;
import com.example.chaoyun.module.me.ui.wallet.PayTypeActivityV2;
import com.example.chaoyun.module.me.vo.InviteAdListVo;
import com.example.chaoyun.module.me.vo.UserIndexVo;
import com.example.chaoyun.util.CacheStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The me area's jobs through its screens against the backend stand-in: the me tab with an edited
 * nickname, a new login password, a shipping address, following a user, real-name authentication.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Runs before every test, so each test's requests have a running BackendServer to reach.
     */
    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /**
     * Runs after every test, pass or fail, and hands the cleanup to TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void editedNicknameShowsInTheMeTab() {
        TestSupport.login("13800000001", "123456");
        // A bare SupportActivity is the host, so the fragment runs without the rest of the main
        // screen around it.
        ActivityController<SupportActivity> host = Robolectric.buildActivity(SupportActivity.class).setup();
        MeFragment me = MeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views such as tvAppNumber exist
        // before the next line polls them.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The account line is filled only once the profile request has answered, so this wait also
        // guarantees the nickname check below sees loaded data.
        waitUntil(() -> "账号：zhangwei".equals(me.tvAppNumber.getText().toString()));
        assertEquals("张伟", me.tvNickname.getText().toString());

        // me tab -> settings -> personal information -> nickname
        click(me.rootView, "设置");
        SettingActivity settings = TestSupport.start(host.get(), SettingActivity.class);
        settings.findViewById(R.id.ll_personal_information).performClick();
        PersonalInformationActivity info = TestSupport.start(settings, PersonalInformationActivity.class);
        waitUntil(() -> "张伟".equals(info.tvNickname.getText().toString()));
        info.findViewById(R.id.ll_nickname).performClick();
        EditorNicknameActivity editor = TestSupport.start(info, EditorNicknameActivity.class);
        assertEquals("张伟", editor.etInputNickname.getText().toString());
        // An empty nickname must be refused on the client: the toast below is the save button's
        // answer, and the screen stays open.
        editor.etInputNickname.setText("");
        editor.findViewById(R.id.tv_save).performClick();
        assertEquals(editor.getString(R.string.s_please_enter_nickname), ShadowToast.getTextOfLatestToast());
        // (a second click is taken only once the looper ran: Butterknife's debouncing)
        ShadowLooper.idleMainLooper();
        editor.etInputNickname.setText("张大伟");
        editor.findViewById(R.id.tv_save).performClick();
        // The screen finishes itself only after a successful save, so this wait also orders the
        // member check after the server's reply.
        waitUntil(editor::isFinishing);
        assertEquals("张大伟", WrapperApplication.getMember().nick_name);

        // back on the tab, which asks for the profile again
        host.pause().resume();
        waitUntil(() -> "张大伟".equals(me.tvNickname.getText().toString()));
    }

    @Test
    public void closedPersonalInformationKeepsNoReceiver() {
        TestSupport.login("13800000001", "123456");
        ActivityController<PersonalInformationActivity> info = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        // Waiting for the outstanding requests first makes the destroy happen after the screen's
        // load has finished, not in the middle of it.
        TestSupport.waitForRequests();
        info.pause().stop().destroy();
        // The application shadow is asked whether any receiver registered by the screen still
        // matches this action after destroy.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
    }

    @Test
    public void personalInformationThatCouldNotLoadOpensNoEditor() {
        TestSupport.login("13800000001", "123456");
        // the server can't be reached: the profile doesn't load
        BackendServer.stop();
        // The screen is built only after the server is stopped, so its profile request fails and
        // the rows have no loaded profile behind them.
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TestSupport.waitForRequests();
        for (int row : new int[] {R.id.ll_nickname, R.id.ll_signature, R.id.ll_app_no}) {
            info.findViewById(row).performClick();
            // Idling after each click lets posted work run and clears the click debouncing, so
            // each of the three rows really gets its own click.
            ShadowLooper.idleMainLooper();
        }
        // A null here means that none of the three clicks queued any started activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void meTabWithoutItsProfileOpensNoCircleOrRealName() {
        TestSupport.login("13800000001", "123456");
        // the profile isn't loaded: none kept, and the tab's own request can't reach the server
        WrapperApplication.setUserInfo(null);
        // This precondition shows that no cached profile is left for the fragment to fall back on.
        assertNull(CacheStore.loadUserInfo());
        BackendServer.stop();
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        MeFragment me = MeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TestSupport.waitForRequests();
        click(me.rootView, me.getString(R.string.s_social_circle));
        click(me.rootView, me.getString(R.string.s_real_name_authentication));
        ShadowLooper.idleMainLooper();
        // Neither the circle entry nor the real-name entry may start a screen while the profile is
        // missing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void newLoginPasswordLogsIn() {
        // No login is needed first: the reset works from the phone number and a code alone.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        reset.etInputPhone.setText("13800000002");
        reset.tvGetCode.performClick();
        // The server records the last code it sent for each phone, so polling for it both waits
        // for the send-code request and gives the test the value to type.
        waitUntil(() -> BackendServer.lastCode("13800000002") != null);
        reset.etInputCode.setText(BackendServer.lastCode("13800000002"));
        reset.etInputPwd.setText("newpass88");
        reset.etReenterPassword.setText("newpass88");
        reset.tvSave.performClick();
        waitUntil(reset::isFinishing);

        // Logging in with the old password must now fail, which the login API reports as errcode
        // 1.
        assertEquals(1, TestSupport.post("api/user/login.html", "login_type=account_login&account=13800000002&pwd=123456").get("errcode").getAsInt());
        TestSupport.login("13800000002", "newpass88");
        assertEquals("李娜", WrapperApplication.getMember().nick_name);
    }

    @Test
    public void changedLoginPasswordLogsIn() {
        TestSupport.login("13800000002", "123456");
        LoginPwdActivity change = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        // The change-password screen fills in the logged-in user's phone by itself, so only the
        // code and passwords are typed.
        assertEquals("13800000002", change.etInputPhone.getText().toString());
        // the area codes' answer opens the picker
        change.llAreaCode.performClick();
        // The picker shows only after the area-code request has answered, so the test waits for
        // the fragment to be registered under this tag.
        waitUntil(() -> change.getSupportFragmentManager().findFragmentByTag("PersonalInformationActivity") != null);

        change.tvGetCode.performClick();
        waitUntil(() -> BackendServer.lastCode("13800000002") != null);
        change.etInputCode.setText(BackendServer.lastCode("13800000002"));
        change.etInputPwd.setText("newpass88");
        change.etReenterPassword.setText("newpass88");
        change.findViewById(R.id.tv_submit).performClick();
        waitUntil(change::isFinishing);

        assertEquals(1, TestSupport.post("api/user/login.html", "login_type=account_login&account=13800000002&pwd=123456").get("errcode").getAsInt());
        TestSupport.login("13800000002", "newpass88");
    }

    @Test
    public void addedAddressShowsInTheList() {
        TestSupport.login("13800000002", "123456");
        ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        // defaultCountry is set once the screen's first load has answered; checking the empty list
        // before then would pass even if the load never ran.
        waitUntil(() -> list.defaultCountry != null);
        assertEquals(0, list.addressAdapter.getData().size());

        list.llNewAddress.performClick();
        AddEditorAddressActivity add = TestSupport.start(list, AddEditorAddressActivity.class);
        add.etInputConsignee.setText("李娜");
        add.etConsigneePhone.setText("13800000002");
        add.etStreet.setText("福中三路1号");
        add.tvSave.performClick();
        // Saving before an area is chosen is refused with the select-area toast; the idle that
        // follows clears the click debouncing for the next save.
        assertEquals(add.getString(R.string.s_select_area), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        // the area: province, city, district, street
        add.tvSelectArea.performClick();
        // The area picker is a dialog fragment, and the dialog helper waits until it is
        // registered.
        SelectedAreaDialog area = dialog(add);
        for (String name : new String[]{"广东省", "深圳市", "福田区", "南园街道"}) {
            // Each tap loads the next level into the same adapter, so the loop waits until the
            // wanted name appears in the current level. For example, after tapping the province it
            // waits for the city to show up among the loaded rows. The first clause already
            // implies the second.
            waitUntil(() -> area.adapter.getData().size() > 0 && name.equals(area.adapter.getItem(0).area_name)
                    || indexOf(area, name) >= 0);
            clickRow(area.mRecyclerView, indexOf(area, name));
        }
        // The chosen area reads as the four level names joined with single spaces.
        assertEquals("广东省 深圳市 福田区 南园街道", add.tvSelectArea.getText().toString());
        ShadowLooper.idleMainLooper();
        add.tvSave.performClick();
        waitUntil(add::isFinishing);

        // the list screen reloads on result 1
        list.onActivityResult(1, 1, null);
        waitUntil(() -> list.addressAdapter.getData().size() == 1);
        assertEquals("李娜", list.addressAdapter.getItem(0).user_name);
        // Unlike the picker's text, the stored address joins the four level names and the street
        // line with no separators.
        assertEquals("广东省深圳市福田区南园街道福中三路1号", text(list.mRecyclerView, R.id.tv_address_details));
    }

    @Test
    public void followedUserShowsInFollows() {
        TestSupport.login("13800000002", "123456");
        Intent intent = new Intent(WrapperApplication.getAppContext(), UserHomeActivity.class).putExtra("userId", "10003");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        // Both the fragment and its loaded userInfo must exist before the follow button is
        // clicked, since the click acts on that user.
        waitUntil(() -> home.othersHomeFragment != null && home.othersHomeFragment.userInfo != null);
        home.othersHomeFragment.basellFocusOn.performClick();
        // is_attention flips to 1 only after the follow request succeeds, and the focused label is
        // expected to be visible as a result.
        waitUntil(() -> home.othersHomeFragment.userInfo.is_attention == 1);
        assertEquals(View.VISIBLE, home.othersHomeFragment.tvUserHomeFocused.getVisibility());

        // my follows (page 0 of the fans / follows screen)
        UserIndexVo mine = new UserIndexVo();
        mine.user_id = "10002";
        mine.attention_count = "2";
        mine.fans_count = "1";
        FansFocusOnActivity follows = Robolectric.buildActivity(FansFocusOnActivity.class,
                FansFocusOnActivity.createIntent(WrapperApplication.getAppContext(), FansFocusOnActivity.TYPE_FOCUS_ON, mine)).setup().get();
        // Page 0 of the screen's fragments is the follows list when the screen is opened with
        // TYPE_FOCUS_ON.
        RecyclerView rows = ((FansFocusFragment) follows.fragments.get(0)).getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() >= 2);
        // newest first: 王芳 (10003), then 张伟 whom the seed has 10002 follow
        assertTrue(find(rowView(rows, 0), "王芳") != null);
        assertTrue(find(rowView(rows, 1), "张伟") != null);
    }

    @Test
    public void realNameIsVerifiedWithTheIdCard() {
        // The payment password is set before login, so the password dialog below can accept the
        // value typed into it.
        TestSupport.setPaymentPassword("10002", "123456");
        TestSupport.login("13800000002", "123456");
        RealActivity real = Robolectric.buildActivity(RealActivity.class,
                RealActivity.createAuthStatusIntent(WrapperApplication.getAppContext(), 0)).setup().get();
        // the fee first: the button leads to its pay step
        waitUntil(() -> real.authStatus == 2 && "支付￥9.90".equals(real.tvStartPay.getText().toString()));
        real.tvStartPay.performClick();
        PayTypeActivityV2 pay = TestSupport.start(real, PayTypeActivityV2.class);
        // small change, the app's own balance: the billing leaves the order unpaid and the balance as it was
        waitUntil(() -> pay.payTypeAdapter.getData().size() == 4);
        clickRow(pay.mRecyclerView, 2);
        assertEquals("零钱", pay.tvSave.getText().toString());
        pay.tvSave.performClick();
        waitUntil(() -> TestSupport.shownDialog(R.id.etPassword) != null);
        ((EditText) TestSupport.shownDialog(R.id.etPassword).findViewById(R.id.etPassword)).setText("123456");
        waitUntil(() -> BackendServer.store().table("pay_orders").size() == 1);
        // Waiting for the outstanding requests makes sure the billing has fully answered before
        // the order and wallet are read.
        TestSupport.waitForRequests();
        JsonObject order = BackendServer.store().table("pay_orders").get(0);
        assertEquals(0, Store.i(order, "status"));
        // The wallet keeps its balance of 200.00 and the order keeps status 0, so the pay screen
        // must stay open.
        assertEquals("200.00", Store.s(BackendServer.store().find("wallets", "user_id", "10002"), "balance"));
        assertFalse(pay.isFinishing());

        // the test's own call pays it: the screen's next look at the user moves on to the data step
        BackendServer.setPaid(Store.s(order, "batchcode"));
        // Advancing the main looper clock by three seconds runs any delayed task posted within
        // that window, such as the screen's next check of the user.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> real.authStatus == 3);
        // At status 3 the same button leads to the data-entry screen instead of the pay step.
        real.tvStartPay.performClick();
        RealInputDataActivity input = TestSupport.start(real, RealInputDataActivity.class);
        input.etRealName.setText("李娜");
        input.etIdCardNo.setText("110105194912310021");
        submit(input);
        // nextStarted only peeks, so the wait leaves the intent queued for the assertion on the
        // next line to consume.
        waitUntil(() -> RealStatusActivity.class.getName().equals(nextStarted(input)));
        // The server rejects this first ID number, so a status screen of type TYPE_FAILED opens
        // while the input screen stays open for another try.
        assertEquals(RealStatusActivity.TYPE_FAILED, shadowOf(input).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(!input.isFinishing());

        input.etIdCardNo.setText("11010519491231002X");
        submit(input);
        waitUntil(input::isFinishing);
        // After the accepted number the input screen finishes with result code 21, opens the
        // success status screen, and the user's auth_status on the server becomes 1.
        assertEquals(21, shadowOf(input).getResultCode());
        assertEquals(RealStatusActivity.TYPE_SUCCESS, shadowOf(input).getNextStartedActivity().getIntExtra("type", -1));
        assertEquals(1, Store.i(BackendServer.store().find("users", "user_id", "10002"), "auth_status"));
    }

    @Test
    public void aLiveUsersHomePageLeadsIntoTheirRoom() {
        TestSupport.login("13800000001", "123456");
        // 李娜's room is live
        Intent intent = new Intent(WrapperApplication.getAppContext(), UserHomeActivity.class).putExtra("userId", "10002");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        // The live block is filled after the profile loads, so the wait needs the fragment's view
        // before its visibility is read.
        waitUntil(() -> home.othersHomeFragment != null && home.othersHomeFragment.getView() != null);
        assertEquals(View.VISIBLE, home.othersHomeFragment.llLives.getVisibility());
        home.othersHomeFragment.getView().findViewById(R.id.rl_look_live).performClick();
        // Clicking the live entry starts the room screen with live_id 1.
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(LookLiveActivityV2.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("live_id", 0));

        // 王芳 is not live: her page has no live entry
        Intent other = new Intent(WrapperApplication.getAppContext(), UserHomeActivity.class).putExtra("userId", "10003");
        UserHomeActivity fang = Robolectric.buildActivity(UserHomeActivity.class, other).setup().get();
        waitUntil(() -> fang.othersHomeFragment != null && fang.othersHomeFragment.getView() != null);
        // isShown is false if the view or any of its parents is not visible, so this holds however
        // the page hides the entry.
        assertFalse(fang.othersHomeFragment.getView().findViewById(R.id.rl_look_live).isShown());
    }

    @Test
    public void theVerifiedUsersDataShowsTheNameAndTheMaskedNumber() {
        TestSupport.login("13800000001", "123456");
        RealShowDataActivity data = Robolectric.buildActivity(RealShowDataActivity.class).setup().get();
        // The name is filled by a request, so the wait on a non-empty text comes before both
        // checks.
        waitUntil(() -> data.tvRealName.getText().length() > 0);
        assertEquals("张伟", data.tvRealName.getText().toString());
        // The ID number is shown with its first three and last four characters kept and the ones
        // between masked.
        assertEquals("440***********123X", data.tvRealCarId.getText().toString());
    }

    @Test
    public void savedChatPicturesOfOneMonthShareOneGroup() {
        // the seed's chat picture and chat video, both saved in May 2024
        TestSupport.login("13800000001", "123456");
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        PictureVideoFragment pictures = PictureVideoFragment.newInstance(null, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pictures).commitNow();
        waitUntil(() -> pictures.pictureVideoAdapter.getData().size() > 0);
        // Both saved items fall into a single group, which holds a list of two entries.
        assertEquals(1, pictures.pictureVideoAdapter.getData().size());
        assertEquals(2, pictures.pictureVideoAdapter.getData().get(0).list.size());
    }

    @Test
    public void aSavedChatTextIsForwardedToTheFriendsScreen() {
        TestSupport.login("13800000001", "123456");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                CollectActivity.createIntent(WrapperApplication.getAppContext(), 0)).setup().get();
        View screen = collect.findViewById(android.R.id.content);
        // The chat tab is chosen first, then edit mode, so that tapping a row selects it instead
        // of opening it.
        click(screen, "聊天");
        click(screen, "编辑");
        waitUntil(() -> find(screen, "周六上午十点在公园门口集合") != null);
        click(screen, "周六上午十点在公园门口集合");
        click(screen, "转发");
        // a phone hands the friends screen a parcelled copy of the intent
        SendFriendActivity send = Robolectric.buildActivity(SendFriendActivity.class, TestSupport.parcelled(TestSupport.nextStarted())).setup().get();
        assertEquals("周六上午十点在公园门口集合", send.textFavorites.get(0).contents);
    }

    @Test
    public void theSendDialogOfASavedChatTextClosesOnItsButtonAfterTheScreenTurns() {
        TestSupport.login("13800000001", "123456");
        ChatInfo chat = new ChatInfo();
        chat.setId("10002");
        chat.setType(1);
        chat.setChatName("李娜");
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class,
                CollectActivity.createIntentWithChat(WrapperApplication.getAppContext(), chat, CollectActivity.MODE_SEND_SINGLE)).setup();
        View screen = controller.get().findViewById(android.R.id.content);
        click(screen, "聊天");
        waitUntil(() -> find(screen, "周六上午十点在公园门口集合") != null);
        click(screen, "周六上午十点在公园门口集合");
        // Idling lets the dialog fragment's transaction run, so it exists before the activity is
        // recreated.
        ShadowLooper.idleMainLooper();
        // the screen turned: the system builds it and the send dialog again from their saved state
        controller.recreate();
        // After recreate, the dialog is a restored instance, found again under the tag the screen
        // uses.
        ColletSendFriendDialog send = (ColletSendFriendDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(CollectActivity.class.getSimpleName());
        send.getDialog().findViewById(R.id.tv_commit).performClick();
        ShadowLooper.idleMainLooper();
        // The commit button has to remove the restored dialog, so no fragment may be left under
        // that tag.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(CollectActivity.class.getSimpleName()));
    }

    @Test
    public void ownHomePageShowsMyWorks() {
        TestSupport.login("13800000001", "123456");
        Intent intent = new Intent(WrapperApplication.getAppContext(), UserHomeActivity.class).putExtra("userId", "10001");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        waitUntil(() -> home.meHomeFragment != null && home.meHomeFragment.getView() != null);
        // the works tab: the one video of 张伟 as a tile of the grid
        MeWorksFragment works = (MeWorksFragment) home.meHomeFragment.fragments.get(0);
        TestSupport.assertRowsShown(works.mRecyclerView, 1);
    }

    @Test
    public void savedArticlesShowTheirTitleOnce() {
        TestSupport.login("13800000001", "123456");
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        CollectFragment articles = CollectFragment.newInstance(null, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, articles).commitNow();
        RecyclerView rows = articles.getView().findViewById(R.id.mRecyclerView);
        // assertRowsShown expects exactly two rows for the seeded saved articles.
        TestSupport.assertRowsShown(rows, 2);
        // newest first: one cover (the title beside it), then three covers (the title over them)
        View one = rowView(rows, 0);
        View three = rowView(rows, 1);
        assertTrue(one.findViewById(R.id.tv_article_details).isShown());
        assertFalse(one.findViewById(R.id.tv_news_name).isShown());
        assertTrue(three.findViewById(R.id.tv_news_name).isShown());
        assertFalse(three.findViewById(R.id.tv_article_details).isShown());

        // searched: an empty keyword is refused, a keyword finds its saved news
        SearchCollectionActivity search = Robolectric.buildActivity(SearchCollectionActivity.class).setup().get();
        // Searching with the field left empty must only show the enter-search toast.
        search.etInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.s_enter_search), ShadowToast.getTextOfLatestToast());
        search.etInputSearch.setText("手机");
        search.etInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling lets the search's posted work run before the result list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView found = search.collectFragment.getView().findViewById(R.id.mRecyclerView);
        TestSupport.assertRowsShown(found, 1);
        // The single match's title is read from the first laid-out child of the result list.
        assertEquals("新款折叠屏手机体验", ((TextView) found.getChildAt(0).findViewById(R.id.tv_news_name)).getText().toString());
    }

    @Test
    public void qrCardsAndThePosterAreSavedAsPictures() {
        TestSupport.login("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, so the save buttons go straight to saving
        // rather than asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // my card: the save sheet's button keeps a picture of it
        QrMeActivity mine = Robolectric.buildActivity(QrMeActivity.class).setup().get();
        // The card is drawn from the loaded profile, so saving waits until the nickname field is
        // filled.
        waitUntil(() -> "张伟".equals(mine.etInputMgcName.getText().toString()));
        mine.findViewById(R.id.tv_save_qr).performClick();
        sheetButton(R.id.tv_save_picture, "保存图片").performClick();
        TestSupport.savedPicture();

        // the collection code
        QrCollectionActivity collect = Robolectric.buildActivity(QrCollectionActivity.class,
                QrCollectionActivity.getIntent(app, "1")).setup().get();
        collect.findViewById(R.id.tv_save_qr).performClick();
        sheetButton(R.id.tv_save_img, "保存图片").performClick();
        TestSupport.savedPicture();

        // the invitation poster, from the server's list of invitation pictures
        InvitationPosterActivityV2 invite = Robolectric.buildActivity(InvitationPosterActivityV2.class).setup().get();
        // A parsed answer is handed straight to showContentView with one ad entry, so the poster
        // is built without any request for the list.
        invite.showContentView("api/invite/get_invite_ad_list.html", new Gson().fromJson("{\"adlist\":[{\"picture\":\"\"}],"
                + "\"invitation_code\":\"ZW1001\",\"invited_count\":\"0\",\"qrcode_url\":\"http://127.0.0.1/i/ZW1001\"}", InviteAdListVo.class));
        invite.tvSave.performClick();
        Dialog poster = TestSupport.shownDialog(R.id.rl_share);
        poster.findViewById(R.id.tv_save).performClick();
        TestSupport.savedPicture();
    }

    @Test
    public void chosenLanguageIsTheLanguageOfTheScreens() {
        TestSupport.login("13800000001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", settings.titleView.titleText.getText().toString());
        assertEquals("简体中文", settings.tvLanguage.getText().toString());
        // The finally block restores the saved language position even when an assertion fails, so
        // later tests start in the default language.
        try {
            settings.findViewById(R.id.ll_language).performClick();
            SelectedLanguageActivity language = TestSupport.start(settings, SelectedLanguageActivity.class);
            // Row 2 of the language list is English, as the screens built afterwards show;
            // choosing it restarts MainActivity.
            clickRow(language.mRecyclerView, 2);
            assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
            SettingActivity english = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("Settings", english.titleView.titleText.getText().toString());
            assertEquals("English", english.tvLanguage.getText().toString());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals("English", login.tvLanguageType.getText().toString());
            assertEquals("Get code", login.tvGetCode.getText().toString());

            // traditional Chinese, and a new start on a phone set to English: the screens keep the choice
            SelectedLanguageActivity again = Robolectric.buildActivity(SelectedLanguageActivity.class,
                    SelectedLanguageActivity.newIntent(WrapperApplication.getAppContext(), SelectedLanguageActivity.TYPE_FROM_SETTINGS)).setup().get();
            // Row 1 gives traditional Chinese; the device locale switched to en-US afterwards must
            // not override the stored choice.
            clickRow(again.mRecyclerView, 1);
            RuntimeEnvironment.setQualifiers("en-rUS");
            SettingActivity traditional = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("設置", traditional.titleView.titleText.getText().toString());
        } finally {
            // (the app's key-value store outlives the test's app)
            WrapperApplication.getDefaultMmkv().encode(SelectedLanguageActivity.KEY_SELECTED_POSITION, 0);
        }
    }

    @Test
    public void weChatsCallbacksAndTheComplaintsScreenAreDeclared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"WXEntryActivity", "WXPayEntryActivity"}) {
            // Each intent names a class under the com.supernf.pz.wxapi package, which must resolve
            // to a manifest alias whose target is the app's own wxapi activity of the same name.
            Intent callback = new Intent().setClassName(app.getPackageName(), "com.supernf.pz.wxapi." + name);
            assertEquals("com.example.chaoyun.wxapi." + name,
                    app.getPackageManager().resolveActivity(callback, 0).activityInfo.targetActivity);
        }
        // A non-null match means ComplaintsActivity is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, ComplaintsActivity.class), 0));
    }

    // ---- helpers

    /** The button of the bottom sheet on screen: it shows the word. */
    private static View sheetButton(int id, String word) {
        // shownDialog finds the showing dialog that contains the given view id; the assertNotNull
        // fails the test if no sheet has been shown.
        Dialog sheet = TestSupport.shownDialog(id);
        assertNotNull(sheet);
        TextView button = sheet.findViewById(id);
        // The label check makes sure the right one of the sheet's buttons is the one about to be
        // clicked.
        assertEquals(word, button.getText().toString());
        return button;
    }

    /**
     * Peeks at the queued started intent without consuming it and returns its class name, or null
     * while nothing is queued, so it can sit inside a waitUntil poll.
     */
    private static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks the view of the tree that shows the text (or its clickable parent). */
    static void click(View root, String text) {
        // A clickable view or ancestor must exist above the match, since the loop climbs parents
        // until it finds one.
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches the tree depth-first in child order and returns the first TextView whose text
     * equals the argument exactly, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SelectedAreaDialog dialog(AddEditorAddressActivity activity) {
        // The area dialog is registered under the add screen's name as its tag; the wait covers
        // the gap until the fragment transaction has run.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AddEditorAddressActivity") != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("AddEditorAddressActivity");
        return (SelectedAreaDialog) fragment;
    }

    /**
     * Returns the position of the first row whose area_name matches, or -1 when the name isn't
     * loaded yet.
     */
    private static int indexOf(SelectedAreaDialog area, String name) {
        for (int i = 0; i < area.adapter.getData().size(); i++) {
            if (name.equals(area.adapter.getItem(i).area_name)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks a row of a list once the list has laid it out. */
    static void clickRow(RecyclerView list, int position) {
        // Rows exist only after layout, so the wait comes first; the assertion then requires the
        // row to have a click listener that handled the click.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    /**
     * Returns the laid-out row's item view once it exists, for reading the views inside a
     * particular row.
     */
    private static View rowView(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the view with the given id in the first row only.
     */
    private static String text(RecyclerView list, int id) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static void submit(RealInputDataActivity input) {
        // The submit button is found by its shown text inside the screen's content view, not by
        // its id.
        click(input.findViewById(android.R.id.content), "提交");
    }
}
